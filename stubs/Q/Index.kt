// Stand-in for androidx.room.util.TableInfo.Index under the renamed name the decompiled code uses.
package Q

typealias Index = androidx.room.util.TableInfo.Index
