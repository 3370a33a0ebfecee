package app.remoteconfig

/**
 * A source of remote config values that RemoteConfigHolder can hold: Umeng's or Firebase's.
 */
interface RemoteConfigSource
