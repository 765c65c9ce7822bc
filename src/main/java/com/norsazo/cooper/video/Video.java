/*
 * Holds one video's id, title, description, thumbnail URL and playable URL, set once in the
 * constructor and exposed only through getters; the description and videoUrl parameters are stored
 * in desc and url.
 */
package com.norsazo.cooper.video;

public class Video {

  private String id;
  private String name;
  private String desc;
  private String thumbnailUrl;
  private String url;

  public Video(String id, String name, String description, String thumbnailUrl, String videoUrl) {
    this.id = id;
    this.name = name;
    this.desc = description;
    this.thumbnailUrl = thumbnailUrl;
    this.url = videoUrl;
  }

  public String getId() {
    return id;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  public String getDescription() {
    return desc;
  }
}
