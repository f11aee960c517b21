// Stand-ins for Gson's own types under the renamed n0.* names: aliases, so values stay real Gson objects.
package n0

typealias GsonCodec = com.google.gson.Gson
typealias JsonArray = com.google.gson.JsonArray
typealias JsonElement = com.google.gson.JsonElement
typealias JsonNull = com.google.gson.JsonNull
typealias JsonObject = com.google.gson.JsonObject
typealias JsonSyntaxException = com.google.gson.JsonSyntaxException
