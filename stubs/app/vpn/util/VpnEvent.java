// Stand-in for the event type AppHelpers.onEvent takes, under the renamed name the decompiled code uses; the code names no member of it.
package app.vpn.util;

public interface VpnEvent {
}
