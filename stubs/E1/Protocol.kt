// Stand-in for okhttp3.Protocol under the renamed name the decompiled code uses.
package E1

typealias Protocol = okhttp3.Protocol
