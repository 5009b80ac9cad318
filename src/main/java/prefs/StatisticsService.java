package prefs;

/**
 * Who the logs come from: the app key and channel they are filed under, and the ids that pick a
 * device's sampling bucket (the primary one, else the fallback).
 */
public interface StatisticsService {
    String getAppKey();

    String getChannel();

    String getPrimaryId();

    String getFallbackId();
}
