// Stand-in for com.google.gson.JsonObject under the name SaveProfileClickListener uses: an alias, as parsed values are real Gson objects.
package json

typealias JsonObject = com.google.gson.JsonObject
