// Stand-in for the TurboAgent analytics SDK's game server kinds.
package com.kwai.monitor.log;

public enum ServerType { DedicatedServer, MixtureServer }
