// Stand-in for androidx.profileinstaller.DexProfileData (package-private there) under the renamed name the decompiled code uses.
package app.loader;

public final class AssetEntry {
}
