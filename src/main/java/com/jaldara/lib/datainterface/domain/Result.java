package com.jaldara.lib.datainterface.domain;

/**
 * An item of an answer that only reports that the request was done; the app reads nothing from it.
 */
public class Result {
}
