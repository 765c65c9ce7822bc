package com.norsazo.cooper.project;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import java.util.Date;

/**
 * (DOMAIN SAFE OBJECT) Base model object.
 *
 */
public class BaseModel { // NO_UCD (use default)

	protected long id;

	/**
	 * Null until the entity has a server-side id; the local id is a separate primitive value.
	 */
	protected Long serverId = null;

	protected Date lastModifiedDate;

	/**
	 * A flag only; setting it removes nothing from any collection here.
	 */
	protected boolean markedForDeletion = false;

	/**
	 * Sorts newest first: nulls-first then reversed puts entries with a null last modified date at
	 * the end, after all dated entries.
	 */
	public static final Ordering<BaseModel> LAST_MODIFIED_DATE_ORDERING = Ordering.natural().nullsFirst()
			.reverse().onResultOf(new Function<BaseModel, Date>() {
		@Override
		public Date apply(BaseModel entity) {
			return entity.getLastModifiedDate();
		}
	});

	/**
	 * Get the last modified date
	 *
	 * @return last modified date
	 */
	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	/**
	 * Set the last modified date
	 *
	 * @param newLastModifiedDate last modified date
	 */
	public void setLastModifiedDate(Date newLastModifiedDate) {
		this.lastModifiedDate = newLastModifiedDate;
	}

	public long getId() {
		return id;
	}

	public void setId(long newId) {
		id = newId;
	}

	public Long getServerId() {
		return serverId;
	}

	public void setServerId(Long newServerId) {
		serverId = newServerId;
	}

	public boolean isMarkedForDeletion() {
		return markedForDeletion;
	}

	public void setMarkedForDeletion(boolean markedForDeletion) {
		this.markedForDeletion = markedForDeletion;
	}

}
