// Stand-in for com.google.gson.JsonParseException under the renamed name the decompiled code uses.
package V

typealias JsonParseException = com.google.gson.JsonParseException
