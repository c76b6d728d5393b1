package com.obrovex.engbook.forpublic;

import java.io.Serializable;

/**
 * The colour part of a reader profile; no colour setting is read yet.
 */
@SuppressWarnings("ALL")
public class AlPublicProfileColors implements Serializable {
}
