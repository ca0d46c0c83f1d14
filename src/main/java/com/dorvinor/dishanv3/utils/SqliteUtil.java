package com.dorvinor.dishanv3.utils;

/**
 * Declares an empty public utility class that holds no members.
 */
public class SqliteUtil {
}
