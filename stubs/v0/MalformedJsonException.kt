// Stand-in for com.google.gson.stream.MalformedJsonException under the renamed name the decompiled code uses.
package v0

typealias MalformedJsonException = com.google.gson.stream.MalformedJsonException
