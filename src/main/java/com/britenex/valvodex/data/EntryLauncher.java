package com.britenex.valvodex.data;

/**
 * Static openers of the app's screens. Each opener comes with the screen it opens.
 */
public class EntryLauncher {
}
