package com.norsazo.cooper.project.overview;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import de.ailis.pherialize.Pherialize;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * @brief class to serialise a surface path map into a string that can be stored in the db.
 */
public final class SurfacePathSerializer
{
    private SurfacePathSerializer()
    {
        // prevent instantiating this class.
    }

    /**
     * Serialize a QuestionAndAnswer Queue into a String that can be stored into the database.
     *
     * @param surfacePath Queue of question and answer to store as a string
     * @return String representation of the surface path
     */
    @SuppressWarnings("unchecked")
    public static String serialize(final Queue<SurfaceFilterDialogFragment.QuestionAndAnswer> surfacePath)
    {
        // The result is a PHP-serialised map with the single key "selection", holding question id
        // to answer ids.
        Map<String, Map<String, Collection<String>>> header = new HashMap<>();

        // A multimap keeps every answer to a repeated question in queue order. For example, q1
        // answered a then b gives {"selection": {"q1": ["a", "b"]}}.
        ListMultimap<String, String> entries = ArrayListMultimap.create();
        for(SurfaceFilterDialogFragment.QuestionAndAnswer entry: surfacePath)
        {
            entries.put(entry.getQuestion().getId(), entry.getAnswer().getId());
        }

        Map<String, Collection<String>> selection = entries.asMap();
        header.put("selection", selection);

        return Pherialize.serialize(header);
    }


}
