package com.ZaldaTo.common;

import java.io.Serializable;

/**
 * One key and value attached to a recording, kept in MetadataMap under the video's MD5.
 */
public class Metadata implements Serializable {

    /**
     * Fixed so that stored instances still read after the class changes compatibly.
     */
    private static final long serialVersionUID = 1L;

    private final String key;

    /**
     * Serializing only works when this value is Serializable too; otherwise writing throws
     * NotSerializableException.
     */
    private final Object value;

    public Metadata(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
