package com.jalririo.utils.xml.domain;

/**
 * Type commun des elements d'une plist : dict, array, string, integer.
 */
public abstract class PListObject {
}
