package dev.config;

/**
 * A group's in-memory cache; Group creates one and keeps nothing in it yet.
 */
public class MemoryCache {
}
