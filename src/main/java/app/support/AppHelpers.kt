/*
 * Gathers stateless helpers in the companion of an abstract callback class, spanning SQLite schema
 * reading, Gson parsing, width-sequence counting, cookie-style date parsing, a binary key–value
 * format, traffic-stat scraping, server share links and programmatically built settings screens.
 * Helpers call one another only within a group. buildShareUri builds its query with putParam or
 * putSsParam and encodes through urlEncode, formatHostPort and parseJson, and saveTrafficStats
 * feeds flattenJson and two regex scans into accumulateTraffic before one SharedPreferences write.
 * toByteArray drives writeValue with the tag constants that readValue reads back, parseLogDate
 * cuts tokens with indexOfTokenEnd, countPartitions relies on binomial and sumInts, and the view
 * builders size everything with dpToPx. The only shared state is the constant tags at the end.
 */
package app.support

import D.HelperCallbacks
import E1.Cookie
import Q.ForeignKeyWithSequence
import androidx.room.util.TableInfo.Index
import S1.AsyncTimeout
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.Data
import Z.DataKt
import androidx.work.Logger
import a0.FutureCallbackAdapter
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import app.serverlist.InsetsPaddingListener
import com.mivovex.vpn.R
import com.mivovex.vpn.core.MivovexVpnService
import com.mivovex.vpn.data.ServerProfile
import e1.ListBuilder
import app.vpn.util.VpnEvent
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.Strictness
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import o.AbstractResolvableFuture
import androidx.concurrent.futures.DirectExecutor
import okhttp3.Protocol
import okhttp3.internal.UTC
import android.content.Context
import android.database.Cursor
import android.graphics.Typeface
import android.net.TrafficStats
import android.net.Uri
import android.os.Process
import android.text.InputFilter
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.Serializable
import java.io.StringReader
import java.net.URLEncoder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Declares five abstract callbacks with no body here for subclasses to supply; all concrete logic
 * lives in the companion object, which holds no mutable state.
 */
abstract class AppHelpers : HelperCallbacks {
    abstract fun onEvent(event: VpnEvent)

    abstract fun onFailure(throwable: Throwable)

    abstract fun applyInputFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun setBusy(busy: Boolean)

    abstract fun setVisible(visible: Boolean)

    companion object {
        // Combines two contexts with CoroutineContext.plus. Where both hold an element with the
        // same key, the one from context replaces element's, so the argument order decides which
        // one survives.
        fun withContext(
            element: CoroutineContext.Element,
            context: CoroutineContext,
        ): CoroutineContext {
            return element.plus(context)
        }

        // Reads every remaining row of a foreign-key cursor and returns them sorted by
        // ForeignKeyWithSequence's natural order. The cursor is neither rewound nor closed here,
        // so the caller owns its position and lifetime.
        fun readForeignKeys(cursor: Cursor): List<ForeignKeyWithSequence> {
            // getColumnIndex gives -1 for a missing column, and these indexes go to the getters
            // unchecked, so the cursor must carry all four columns.
            val columnId = cursor.getColumnIndex("id")
            val columnSeq = cursor.getColumnIndex("seq")
            val columnFrom = cursor.getColumnIndex("from")
            val columnTo = cursor.getColumnIndex("to")
            // The capacity of 10 only presizes the list; any number of rows is accepted, and zero
            // rows gives an empty list.
            val foreignKeys =
                buildList(10) {
                    while (cursor.moveToNext()) {
                        val id = cursor.getInt(columnId)
                        val seq = cursor.getInt(columnSeq)
                        val from = cursor.getString(columnFrom)
                        val to = cursor.getString(columnTo)
                        add(ForeignKeyWithSequence(id, seq, from, to))
                    }
                }
            return foreignKeys.sorted()
        }

        @Throws(IOException::class)
        fun readIndexInfo(
            db: SupportSQLiteDatabase,
            index: String,
            unique: Boolean,
        ): Index? {
            // The index name is placed inside backquotes in the statement text.
            val cursor = db.query("PRAGMA index_xinfo(`$index`)")
            cursor.use {
                val seqnoIndex = cursor.getColumnIndex("seqno")
                val cidIndex = cursor.getColumnIndex("cid")
                val nameIndex = cursor.getColumnIndex("name")
                val descIndex = cursor.getColumnIndex("desc")
                if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                    return null
                }
                // TreeMaps keyed by seqno sort the rows, so the column list and the order list
                // line up position by position in the index's declared order, whatever order the
                // rows arrive in.
                val indexBuilder = TreeMap<Int, String>()
                val orderBuilder = TreeMap<Int, String>()
                while (cursor.moveToNext()) {
                    // Rows with a negative cid are skipped; SQLite reports -1 there for the rowid
                    // and -2 for an expression, and neither names a table column.
                    if (cursor.getInt(cidIndex) < 0) {
                        continue
                    }
                    val seqno = cursor.getInt(seqnoIndex)
                    val columnName = cursor.getString(nameIndex)
                    // Any positive desc value maps to DESC and 0 maps to ASC.
                    val order = if (cursor.getInt(descIndex) > 0) "DESC" else "ASC"
                    indexBuilder[seqno] = columnName
                    orderBuilder[seqno] = order
                }
                val columnsList = indexBuilder.values.toList()
                val ordersList = orderBuilder.values.toList()
                return Index(index, unique, columnsList, ordersList)
            }
        }

        // Computes the binomial coefficient C(n, k) in Int arithmetic. It multiplies the factors
        // down from n to a + 1 and divides by 1, 2, …, b along the way, which keeps each partial
        // result exact. Example: binomial(5, 2) sets a = 3, b = 2; m = 5 gives c = 5 / 1 = 5, m =
        // 4 gives c = 20 / 2 = 10, and the loop stops at m = 3, returning 10.
        fun binomial(
            n: Int,
            k: Int,
        ): Int {
            val a: Int
            val b: Int

            // a takes the larger of k and n − k and b the smaller. Since C(n, k) = C(n, n − k),
            // cancelling against the larger factorial leaves the fewest multiplications.
            if (n - k > k) {
                a = n - k
                b = k
            } else {
                a = k
                b = n - k
            }

            var c = 1
            var divisor = 1
            var m = n
            // After i passes c holds a product of i consecutive integers divided by i!, which is
            // always whole, so the integer division never truncates. The product c·m is kept in
            // Int, so inputs must keep it within Int range.
            while (m > a) {
                c *= m
                if (divisor <= b) {
                    c /= divisor++
                }
                m--
            }
            while (divisor <= b) {
                c /= divisor++
            }
            return c
        }

        // Uses plain Int addition: an empty array gives 0, and a total past Int.MAX_VALUE wraps.
        fun sumInts(values: IntArray): Int {
            var sum = 0
            for (value in values) {
                sum += value
            }
            return sum
        }

        // Counts the element patterns that sort before the given bar widths (RSS value).
        fun countPartitions(
            binSize: IntArray,
            available: Int,
            exceptEmptyBins: Boolean,
        ): Int {
            // Example: widths [2, 1], available 3, exceptEmptyBins false. At r = 0 the trial width
            // 1 leaves n = 2 for the single later position; binomial(1, 0) = 1, and 2 is not
            // greater than 3, so nothing is removed. The result is 1, the one sequence [1, 2] that
            // sorts first.
            val k: Int
            var r: Int
            var n: Int
            var result = 0

            // remaining starts as the total width and drops by each processed width. At position r
            // it holds the sum still to be split among positions r to k − 1.
            var remaining = sumInts(binSize)
            var commonUsedBins = 0
            k = binSize.size
            r = 0
            // Bit r is set on entering position r and cleared after each trial width.
            // commonUsedBins is therefore 0 only when the trial width at r is above 1 and every
            // earlier position had a width above 1.
            while (r < k - 1) {
                commonUsedBins = commonUsedBins or (1 shl r)
                var elements = 1
                while (elements < binSize[r]) {
                    n = remaining - elements
                    // n is what the later positions must share when position r takes the smaller
                    // trial width. binomial(n − 1, k − r − 2) counts the ways to split n into k −
                    // r − 1 positive parts.
                    var countPlacements = binomial(n - 1, k - r - 2)
                    if (exceptEmptyBins &&
                        commonUsedBins ==
                        0
                    ) {
                        // With exceptEmptyBins set and no width 1 used so far, this subtracts the
                        // splits in which every later part is at least 2, C(n − (k − r), k − r −
                        // 2). Then only sequences holding at least one width of 1 are counted. The
                        // guard n ≥ 2·(k − r − 1) makes sure such splits can exist.
                        if (n - (k - r - 1) >= (k - r - 1)) {
                            countPlacements -= binomial(n - (k - r), k - r - 2)
                        }
                    }
                    // With two or more later positions, splits where some later width j exceeds
                    // available are removed. For each j from n − (k − r − 2) down to available +
                    // 1, binomial(n − j − 1, k − r − 3) counts the ways to split the rest. That
                    // count is multiplied by the k − 1 − r positions that could hold j.
                    if (k - r - 1 > 1) {
                        var countPartitions = 0
                        var j = n - (k - r - 2)
                        while (j > available) {
                            countPartitions += binomial(n - j - 1, k - r - 2 - 1)
                            j--
                        }
                        countPlacements -= (k - 1 - r) * countPartitions
                    } else if (n >
                        available
                    ) {
                        // A single later position must take all of n, so its one split is dropped
                        // when n exceeds available.
                        countPlacements--
                    }
                    result += countPlacements
                    elements++
                    commonUsedBins = commonUsedBins and (1 shl r).inv()
                }
                r++
                remaining -= elements
            }
            return result
        }

        // Removes key from a context that is a single element: a matching key leaves
        // EmptyCoroutineContext, and any other key returns the element unchanged.
        fun minusKey(
            element: CoroutineContext.Element,
            key: CoroutineContext.Key<*>,
        ): CoroutineContext {
            return if (element.key == key) EmptyCoroutineContext else element
        }

        // Parses a whole string into a Gson tree and fails if another token follows the first
        // value. Malformed-input, I/O and number errors are all rewrapped as JsonSyntaxException,
        // so callers need to catch only one type.
        @JvmStatic
        fun parseJson(src: String): JsonElement {
            try {
                val reader = JsonReader(StringReader(src))
                val e =
                    parseJsonReader(
                        reader,
                    )
                // The trailing-token check is skipped when the parsed value is JsonNull.
                if (e !is JsonNull && reader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonSyntaxException("Did not consume the entire document.")
                }
                return e
            } catch (e: MalformedJsonException) {
                throw JsonSyntaxException(e)
            } catch (e: java.io.IOException) {
                throw JsonSyntaxException(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        // Reads the next value from reader as a Gson tree. Nesting deep enough to overflow the
        // stack, or running out of memory, becomes a JsonParseException that names the reader, so
        // neither escapes as an Error.
        fun parseJsonReader(reader: JsonReader): JsonElement {
            val strictness = reader.strictness
            // A LEGACY_STRICT reader is made LENIENT for this parse only. The finally block restores
            // the caller's setting even when parsing throws.
            if (strictness == Strictness.LEGACY_STRICT) reader.strictness = Strictness.LENIENT
            try {
                return JsonParser.parseReader(reader)
            } catch (ex: StackOverflowError) {
                throw JsonParseException(
                    "Failed parsing JSON source: $reader to Json",
                    ex,
                )
            } catch (ex: OutOfMemoryError) {
                throw JsonParseException(
                    "Failed parsing JSON source: $reader to Json",
                    ex,
                )
            } finally {
                reader.setStrictness(
                    strictness,
                )
            }
        }

        // Gives the Euclidean distance, squaring the differences in Double before taking the root
        // and narrowing to Float. Example: (0, 0) to (3, 4) gives sqrt(9 + 16) = 5f.
        fun distanceF(
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float,
        ): Float {
            return sqrt(
                (x1 - x2).toDouble().pow(2.0) + (y1 - y2).toDouble().pow(2.0),
            ).toFloat()
        }

        // Adds ±0.5 and lets toInt truncate toward zero, so halves round away from zero: 2.5f → 3,
        // −2.5f → −3, 2.4f → 2.9f → 2. Values outside Int range clamp under Kotlin's Float.toInt.
        fun roundHalfAwayFromZero(value: Float): Int = (value + (if (value < 0.0f) -0.5f else 0.5f)).toInt()

        // Builds a small tertiary-colour caption. The padding goes through dpToPx so it scales
        // with screen density, and the returned view has no parent yet.
        @JvmStatic
        fun makeSubtitleView(
            activity: FragmentActivity,
            text: String,
        ): TextView {
            return TextView(activity).apply {
                setText(text)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
                setTextColor(activity.getColor(R.color.text_tertiary))
                setPadding(
                    dpToPx(activity, 20),
                    dpToPx(activity, 8),
                    dpToPx(activity, 20),
                    dpToPx(activity, 14),
                )
            }
        }

        // Keeps at most the first 127 UTF-16 chars, so a 200-char string comes back as 127 chars
        // and shorter strings come back unchanged.
        fun truncateTo127(s: String): String {
            return if (s.length <= 127) s else s.substring(startIndex = 0, endIndex = 127)
        }

        fun findViewAncestor(
            outAttrs: EditorInfo,
            ic: InputConnection?,
            textView: TextView,
        ) {
            if (ic != null &&
                outAttrs.hintText ==
                null
            ) {
                var p: ViewParent? = textView.getParent()
                while (p is View) {
                    p = p.getParent()
                }
            }
        }

        // Appends a full-width line, 1 dp high, in the divider colour to the end of body. Because
        // dpToPx truncates, the height is 0 px at any density below 1.
        @JvmStatic
        fun addDivider(
            activity: FragmentActivity,
            body: LinearLayout,
        ) {
            val divider =
                View(activity).apply {
                    setBackgroundColor(activity.getColor(R.color.divider))
                }
            val lp =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(activity, 1),
                )
            body.addView(divider, lp)
        }

        // Maps a protocol id to OkHttp's Protocol by exact, case-sensitive comparison. Any other
        // string, including a differently cased one such as "HTTP/1.1", raises IOException.
        @Throws(IOException::class)
        fun parseProtocol(protocol: String): Protocol {
            return if (protocol == "http/1.0") {
                Protocol.HTTP_1_0
            } else if (protocol == "http/1.1") {
                Protocol.HTTP_1_1
            } else if (protocol == "h2_prior_knowledge") {
                Protocol.H2_PRIOR_KNOWLEDGE
            } else if (protocol == "h2") {
                Protocol.HTTP_2
            } else if (protocol == "spdy/3.1") {
                Protocol.SPDY_3
            } else if (protocol == "quic") {
                Protocol.QUIC
            } else {
                throw IOException("Unexpected protocol: $protocol")
            }
        }

        // Capacity -2 selects the default buffer size, -1 a conflated channel.
        fun <E> createChannel(
            capacity: Int = 0,
            onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
        ): Channel<E> {
            // The special capacity values become concrete Channel constructions: 0 is rendezvous,
            // Int.MAX_VALUE is unlimited, and any other value is a fixed buffer of that size.
            return when (capacity) {
                -2 ->
                    if (onBufferOverflow == BufferOverflow.SUSPEND) {
                        // With the default overflow policy, -2 takes the library's default buffer
                        // size. With a dropping policy it becomes a one-slot buffer that drops on
                        // overflow.
                        Channel(y1.Channel.Factory.CHANNEL_DEFAULT_CAPACITY)
                    } else {
                        Channel(1, onBufferOverflow)
                    }
                -1 -> {
                    if (onBufferOverflow != BufferOverflow.SUSPEND) {
                        // Conflation already means keeping only the latest value, so pairing it
                        // with another overflow policy is rejected.
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                    }
                    // A one-slot DROP_OLDEST buffer keeps only the most recent element.
                    Channel(1, BufferOverflow.DROP_OLDEST)
                }
                0 ->
                    if (onBufferOverflow == BufferOverflow.SUSPEND) {
                        Channel(0)
                    } else {
                        Channel(1, onBufferOverflow)
                    }
                // An unlimited buffer never fills, so onBufferOverflow is ignored here.
                Int.MAX_VALUE ->
                    Channel(
                        kotlin.Int.MAX_VALUE,
                    )
                else -> {
                    if (onBufferOverflow == BufferOverflow.SUSPEND) {
                        Channel(capacity)
                    } else {
                        Channel(capacity, onBufferOverflow)
                    }
                }
            }
        }

        // Parses a cookie-style date made of time, day, month and year tokens in any order.
        fun parseLogDate(
            end: Int,
            line: String,
        ): Long {
            // pos first skips any leading delimiters to reach the first token.
            var pos = indexOfTokenEnd(line, start = 0, end = end, inCommentLine = false)
            val matcher = Cookie.TIME_PATTERN.matcher(line)
            var year = -1
            var month = -1
            var dayOfMonth = -1
            var hour = -1
            var minute = -1
            var second = -1
            // Each pass handles one token [pos, j). The call with true stops at the first
            // delimiter after pos, the matcher is limited to that token, and the call with false
            // then skips the delimiters that follow. A field is taken only from the first token
            // matching its pattern, tested in the order time, day, month, year, so a later token
            // of an already filled kind is ignored.
            while (pos < end) {
                val j = indexOfTokenEnd(line, start = pos + 1, end = end, inCommentLine = true)
                matcher.region(pos, j)
                if (hour == -1 && matcher.usePattern(Cookie.TIME_PATTERN).matches()) {
                    hour = matcher.group(1).toInt()
                    minute = matcher.group(2).toInt()
                    second = matcher.group(3).toInt()
                } else if (dayOfMonth == -1 && matcher.usePattern(Cookie.DAY_OF_MONTH_PATTERN).matches()) {
                    dayOfMonth = matcher.group(1).toInt()
                } else if (month == -1 && matcher.usePattern(Cookie.MONTH_PATTERN).matches()) {
                    val monthString = matcher.group(1)
                    val monthStringLowercase = monthString.lowercase(Locale.US)
                    // The month number is the position of the lowercased token in MONTH_PATTERN's
                    // source text, divided by 4. Calendar.MONTH later gets month − 1 because
                    // Calendar counts months from 0.
                    month =
                        Cookie.MONTH_PATTERN
                            .pattern()
                            .indexOf(monthStringLowercase, startIndex = 0, ignoreCase = false) /
                            4
                } else if (year == -1 && matcher.usePattern(Cookie.YEAR_PATTERN).matches()) {
                    year = matcher.group(1).toInt()
                }
                pos = indexOfTokenEnd(line, j + 1, end = end, inCommentLine = false)
            }
            // Two-digit years are widened: 70 to 99 become 1970 to 1999, and 0 to 69 become 2000
            // to 2069, so 94 gives 1994 and 5 gives 2005. A four-digit year passes through
            // unchanged.
            if (70 <= year && year < 100) year += 1900
            if (year in 0..69) year += 2000
            // Each require throws IllegalArgumentException when a field is missing (still −1) or
            // out of range, so a date without a time token fails here.
            require(year >= 1601)
            require(month != -1)
            require(dayOfMonth in 1..31)
            require(hour in 0..23)
            require(minute in 0..59)
            require(second in 0..59)
            val calendar = GregorianCalendar(UTC)
            // Non-lenient mode makes getTimeInMillis throw IllegalArgumentException for an
            // impossible date, such as day 31 of a 30-day month, instead of rolling into the next
            // month.
            calendar.setLenient(false)
            with(calendar) {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month - 1)
                set(Calendar.DAY_OF_MONTH, dayOfMonth)
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, second)
                set(Calendar.MILLISECOND, 0)
            }
            // The result is milliseconds since the epoch for the parsed instant in the calendar's
            // zone.
            return calendar.getTimeInMillis()
        }

        // Returns the first index whose date-character state differs from the inverted flag.
        fun indexOfTokenEnd(
            line: String,
            start: Int,
            end: Int,
            inCommentLine: Boolean,
        ): Int {
            var i = start
            while (i < end) {
                val c = line[i]
                // Date characters are letters, digits, ':', control characters other than tab, and
                // everything from DEL upward. Space, tab and other ASCII punctuation are
                // delimiters. With inCommentLine false the scan returns the next date character,
                // the start of a token; with true it returns the next delimiter, the end of a
                // token. Example: "Jun 2021" scanned from 0 with true returns 3, the space.
                val dateCharacter =
                    (c < ' ' && c != '\t') ||
                        c >= '\u007f' ||
                        ('0' <= c && c <= '9') ||
                        ('a' <= c && c < '{') ||
                        ('A' <= c && c < '[') ||
                        c == ':'
                if (dateCharacter == !inCommentLine) {
                    return i
                }
                i++
            }
            return end
        }

        // Uses the same formula as distanceF for Int coordinates. The differences are formed in
        // Int before widening, so they must fit in Int.
        fun distanceI(
            x1: Int,
            y1: Int,
            x2: Int,
            y2: Int,
        ): Float {
            val XDIST = (x1 - x2).toDouble().pow(2.0)
            val YDIST = (y1 - y2).toDouble().pow(2.0)
            return sqrt(XDIST + YDIST).toFloat()
        }

        // Builds a horizontal row 56 dp tall. The title fills the remaining width through zero
        // width with weight 1, and a value, when given, sits in a fixed 170 dp column aligned to
        // the end. The row itself, not the text views, takes clicks and focus, and onClick runs on
        // every click.
        @JvmStatic
        fun makeClickableRow(
            activity: FragmentActivity,
            title: String,
            value: String?,
            onClick: () -> Unit,
        ): LinearLayout {
            val row =
                LinearLayout(activity).apply {
                    with(this) {
                        orientation = LinearLayout.HORIZONTAL
                        setGravity(Gravity.CENTER_VERTICAL)
                        setPadding(
                            dpToPx(activity, 20),
                            0,
                            dpToPx(activity, 18),
                            0,
                        )
                    }
                }
            row.addView(
                TextView(activity).apply {
                    with(this) {
                        setText(title)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f)
                        setTextColor(activity.getColor(R.color.text_primary))
                        setGravity(Gravity.CENTER_VERTICAL)
                    }
                },
                LinearLayout.LayoutParams(0, dpToPx(activity, 56), 1f),
            )
            // With a null value the title alone fills the row.
            if (value != null) {
                val valueView = TextView(activity)
                with(valueView) {
                    setText(value)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f)
                    setTextColor(activity.getColor(R.color.text_tertiary))
                    setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                }
                row.addView(valueView, LinearLayout.LayoutParams(dpToPx(activity, 170), dpToPx(activity, 56)))
            }
            row.setClickable(true)
            row.setFocusable(true)
            row.setOnClickListener { onClick() }
            return row
        }

        // Builds a bold header in the accent colour, with more top padding than bottom so it
        // stands apart from the group above it.
        @JvmStatic
        fun makeSectionHeader(
            activity: FragmentActivity,
            title: String,
        ): TextView {
            return TextView(activity).apply {
                with(this) {
                    setText(title)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.5f)
                    setTypeface(Typeface.DEFAULT_BOLD)
                    setTextColor(activity.getColor(R.color.accent_primary))
                    setPadding(
                        dpToPx(activity, 20),
                        dpToPx(activity, 18),
                        dpToPx(activity, 18),
                        dpToPx(activity, 8),
                    )
                }
            }
        }

        // Scrapes per-outbound byte counters out of a stats text and stores them, with the app's
        // own UID totals, in the vpn_runtime_stats preferences. Three passes feed one map: a JSON
        // walk when the trimmed text starts with { or [, and two regex scans of the raw text.
        // accumulateTraffic keeps the maximum per key, so a counter found by several passes is not
        // added twice. Example: "proxy>>>traffic>>>uplink: 1200" matches both patterns, yet
        // proxy_up ends as 1200.
        @JvmStatic
        fun saveTrafficStats(
            service: MivovexVpnService,
            text: String,
        ) {
            val updates = LinkedHashMap<String, Long>()
            // Malformed JSON is swallowed by runCatching, so plain-text input still reaches the
            // regex scans.
            runCatching {
                val trimmed = text.trim()
                if (trimmed.startsWith("{")) flattenJson(updates, "", JSONObject(trimmed)) else if (trimmed.startsWith("[")) flattenJson(updates, "", JSONArray(trimmed))
            }
            "(?i)(proxy|direct)[^\\n\\r]{0,100}?(uplink|downlink)[^0-9]{0,30}(\\d+)".toRegex().findAll(text).forEach { match ->
                val key = match.groupValues[1] + "." + match.groupValues[2]
                // The matched digits become a Long, and a number too long for Long becomes 0.
                // Through max, that 0 never replaces a larger value already in the map.
                accumulateTraffic(updates, key, match.groupValues[3].toLongOrNull() ?: 0L)
            }
            "(?i)(proxy|direct)>>>traffic>>>(uplink|downlink)[^0-9]{0,20}(\\d+)".toRegex().findAll(text).forEach { match ->
                val key = match.groupValues[1] + "." + match.groupValues[2]
                accumulateTraffic(updates, key, match.groupValues[3].toLongOrNull() ?: 0L)
            }
            // Only keys that accumulateTraffic produced are written, so a counter missing from
            // this text keeps the value stored by an earlier call. apply() commits asynchronously.
            val editor = service.getSharedPreferences("vpn_runtime_stats", Context.MODE_PRIVATE).edit()
            updates.forEach { (key, value) -> editor.putLong(key, value) }
            // TrafficStats reports a negative value when per-UID statistics are unsupported; those
            // are stored as 0.
            val uidTx = TrafficStats.getUidTxBytes(Process.myUid())
            val uidRx = TrafficStats.getUidRxBytes(Process.myUid())
            editor
                .putLong(
                    "uid_tx",
                    if (uidTx >= 0L) {
                        uidTx
                    } else {
                        0L
                    },
                ).putLong("uid_rx", if (uidRx >= 0L) uidRx else 0L)
                .putLong(
                    "updated_at",
                    System
                        .currentTimeMillis(),
                ).apply()
        }

        // Walks a JSON tree depth first, building a path from dotted object keys and [index] array
        // suffixes, and hands every numeric leaf to accumulateTraffic. Example:
        // {"outbound":{"proxy":{"uplink":7}}} yields the path outbound.proxy.uplink and proxy_up
        // 7. A top-level array element gets a path such as [0].
        fun flattenJson(
            updates: LinkedHashMap<String, Long>,
            path: String,
            value: Any?,
        ) {
            when (value) {
                is JSONObject -> {
                    value.keys().forEach { key ->
                        val next = if (path.isBlank()) key else "$path.$key"
                        flattenJson(updates, next, value.opt(key))
                    }
                }
                is JSONArray -> {
                    for (index in 0 until value.length()) {
                        flattenJson(updates, "$path[$index]", value.opt(index))
                    }
                }
                is Number -> accumulateTraffic(updates, path, value.toLong())
                is String -> {
                    val asNumber = value.toLongOrNull()
                    if (asNumber != null) accumulateTraffic(updates, path, asNumber)
                }
            }
        }

        // Sorts a path into one of four keys by case-insensitive substring and keeps the largest
        // value seen for it. Branches are tried in order, so a path naming both proxy and direct
        // counts as proxy, and one naming both uplink and downlink counts as uplink. A path
        // matching none is dropped.
        fun accumulateTraffic(
            updates: LinkedHashMap<String, Long>,
            path: String,
            value: Long,
        ) {
            val normalized = path.lowercase(Locale.ROOT)
            when {
                normalized.contains("proxy") &&
                    normalized.contains(
                        "uplink",
                    )
                        -> {
                    val previous = updates["proxy_up"] ?: 0L
                    updates["proxy_up"] = max(previous, value)
                }
                normalized.contains("proxy") &&
                    normalized.contains(
                        "downlink",
                    )
                        -> {
                    val previous = updates["proxy_down"] ?: 0L
                    updates["proxy_down"] = max(previous, value)
                }
                normalized.contains("direct") &&
                    normalized.contains(
                        "uplink",
                    )
                        -> {
                    val previous = updates["direct_up"] ?: 0L
                    updates["direct_up"] = max(previous, value)
                }
                normalized.contains("direct") &&
                    normalized.contains(
                        "downlink",
                    )
                        -> {
                    val previous = updates["direct_down"] ?: 0L
                    updates["direct_down"] = max(previous, value)
                }
            }
        }

        // Serializes a Data map as a 16-bit magic value, a 16-bit format version, the entry count,
        // and one record per entry written by writeValue. An IOException, including writeUTF's
        // UTFDataFormatException for an over-long string, is logged and yields an empty array.
        // Exceeding MAX_DATA_BYTES throws IllegalStateException from error(), which this catch
        // does not handle.
        @JvmStatic
        fun toByteArray(data: Data): ByteArray {
            val byteArrayOutputStream = java.io.ByteArrayOutputStream()
            try {
                DataOutputStream(
                    byteArrayOutputStream,
                ).use { dataOutputStream ->

                    with(dataOutputStream) {
                        // writeShort keeps only the low 16 bits of the Int constant.
                        writeShort(MAGIC_NUMBER)

                        writeShort(
                            DATA_VERSION,
                        )

                        val size = data.keyValueMap.size
                        writeInt(size)

                        data.keyValueMap.forEach { (key, value) -> writeValue(dataOutputStream, key, value) }
                    }

                    dataOutputStream.flush()
                    // size() counts every byte written so far, header included, and is checked
                    // only after all entries are written.
                    if (dataOutputStream.size() > MAX_DATA_BYTES) {
                        error("Data cannot occupy more than $MAX_DATA_BYTES bytes when serialized")
                    }

                    // Returning inside use still closes the stream first.
                    return byteArrayOutputStream.toByteArray()
                }
            } catch (exception: IOException) {
                Logger
                    .get()
                    .error(
                        DataKt.TAG,
                        "Error in Data#toByteArray: ",
                        exception,
                    )
                return ByteArray(0)
            }
        }

        // Writes one entry as a type tag, then the payload, then the key. A reader must read the
        // tag, decode the payload with readValue and read the key last. Only boxed arrays whose
        // runtime element class is exactly Boolean, Byte, Int, Long, Float, Double or String are
        // accepted; primitive arrays such as IntArray, and arrays such as Array<Any>, end in
        // IllegalArgumentException.
        @Throws(IOException::class)
        fun writeValue(
            stream: DataOutputStream,
            key: String,
            value: Any?,
        ) {
            when (value) {
                null -> {
                    stream.writeByte(NULL)
                }
                is Boolean -> {
                    stream.writeByte(BOOLEAN)
                    stream.writeBoolean(value)
                }
                is Byte -> {
                    stream.writeByte(BYTE)
                    stream.writeByte(value.toInt())
                }
                is Int -> {
                    stream.writeByte(INT)
                    stream.writeInt(value)
                }
                is Long -> {
                    stream.writeByte(LONG)
                    stream.writeLong(value)
                }
                is Float -> {
                    stream.writeByte(FLOAT)
                    stream.writeFloat(value)
                }
                is Double -> {
                    stream.writeByte(DOUBLE)
                    stream.writeDouble(value)
                }
                is String -> {
                    stream.writeByte(STRING)
                    stream.writeUTF(value)
                }
                is Array<*> -> {
                    val itemType =
                        when (value::class) {
                            Array<Boolean>::class -> BOOLEAN_ARRAY
                            Array<Byte>::class -> BYTE_ARRAY
                            Array<Int>::class -> INT_ARRAY
                            Array<Long>::class -> LONG_ARRAY
                            Array<Float>::class -> FLOAT_ARRAY
                            Array<Double>::class -> DOUBLE_ARRAY
                            Array<String>::class -> STRING_ARRAY
                            else -> throw IllegalArgumentException("Unsupported value type ${value::class.qualifiedName}")
                        }
                    stream.writeByte(itemType)
                    stream.writeInt(value.size)
                    // Array elements carry no tag of their own. A null element is written as false
                    // or 0, or, in a string array, as a fixed marker string that readValue turns
                    // back into null.
                    value.forEach { element ->
                        when (itemType) {
                            BOOLEAN_ARRAY -> stream.writeBoolean(element as? Boolean ?: false)
                            BYTE_ARRAY -> stream.writeByte((element as? Byte)?.toInt() ?: 0)
                            INT_ARRAY -> stream.writeInt(element as? Int ?: 0)
                            LONG_ARRAY -> stream.writeLong(element as? Long ?: 0L)
                            FLOAT_ARRAY -> stream.writeFloat(element as? Float ?: 0.0f)
                            DOUBLE_ARRAY -> stream.writeDouble(element as? Double ?: 0.0)
                            STRING_ARRAY -> stream.writeUTF(element as? String ?: "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d")
                        }
                    }
                }
                else -> {
                    throw IllegalArgumentException("Unsupported value type ${value::class.simpleName}")
                }
            }
            stream.writeUTF(key)
        }

        // Decodes the payload for a tag the caller has already read, using the same numbers as the
        // tag constants below; the key that follows stays in the stream. Arrays come back as boxed
        // Array instances, null elements of non-string arrays read back as false or 0, and an
        // unknown tag throws IllegalStateException.
        @Throws(IOException::class)
        fun readValue(
            stream: DataInputStream,
            type: Byte,
        ): Serializable? {
            return when (type.toInt()) {
                0 -> null
                1 -> stream.readBoolean()
                2 -> stream.readByte()
                3 -> stream.readInt()
                4 -> stream.readLong()
                5 -> stream.readFloat()
                6 -> stream.readDouble()
                7 -> stream.readUTF()
                // Each array starts with its Int length, which sizes the Array before its elements
                // are read in order.
                8 -> Array(stream.readInt()) { stream.readBoolean() }
                9 -> Array(stream.readInt()) { stream.readByte() }
                10 -> Array(stream.readInt()) { stream.readInt() }
                11 -> Array(stream.readInt()) { stream.readLong() }
                12 -> Array(stream.readInt()) { stream.readFloat() }
                13 -> Array(stream.readInt()) { stream.readDouble() }
                14 ->
                    Array(stream.readInt()) {
                        stream.readUTF().takeIf { it != "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d" }
                    }
                else -> error("Unsupported type $type")
            }
        }

        // Joins host and port, bracketing a host that contains ':' and does not already start with
        // '['. A literal with colons then becomes [literal]:port, while a plain name becomes
        // name:port.
        fun formatHostPort(
            port: Int,
            host: String,
        ): String {
            val formatted = if (host.contains(':') && !host.startsWith("[")) "[$host]:$port" else "$host:$port"
            return formatted
        }

        // Form-encodes in UTF-8, then turns the '+' that URLEncoder emits for a space into %20. A
        // literal '+' was already encoded as %2B, so it is unaffected. Example: "a b+c" becomes
        // "a+b%2Bc" and then "a%20b%2Bc".
        fun urlEncode(value: String): String = URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+", "%20")

        // Builds a themed Switch at least 58 dp high. onChange is wired only when enabled, so a
        // disabled switch never reports a change, even one made in code.
        fun makeSwitch(
            activity: FragmentActivity,
            title: String,
            checked: Boolean,
            enabled: Boolean,
            onChange: (Boolean) -> Unit,
        ): Switch {
            val switch =
                Switch(
                    activity,
                ).apply {
                    with(this) {
                        setText(title)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f)
                        setTextColor(activity.getColor(R.color.text_primary))
                        setChecked(checked)
                        setEnabled(enabled)
                        setMinHeight(dpToPx(activity, 58))
                        setPadding(
                            dpToPx(activity, 20),
                            0,
                            dpToPx(activity, 18),
                            0,
                        )
                    }
                }
            if (enabled) {
                switch.setOnCheckedChangeListener { _, value ->
                    onChange(value)
                }
            }
            return switch
        }

        // Sets a query parameter after removing every existing key equal to it ignoring case, so a
        // copied "SNI" gives way to "sni". A null or blank value only removes. The matching keys
        // are collected by filter before removal, so the map is not modified while it is being
        // iterated, and a re-added key moves to the end of the insertion order.
        fun putParam(
            params: LinkedHashMap<String, String>,
            key: String,
            value: String?,
        ) {
            params.keys.filter { it.equals(key, ignoreCase = true) }.forEach { params.remove(it) }
            if (!value.isNullOrBlank()) params[key] = value
        }

        // Behaves exactly like putParam; only the shadowsocks branch calls it.
        fun putSsParam(
            params: LinkedHashMap<String, String>,
            key: String,
            value: String?,
        ) {
            params.keys.filter { it.equals(key, ignoreCase = true) }.forEach { params.remove(it) }
            if (!value.isNullOrBlank()) params[key] = value
        }

        // Prefers the non-blank entries of alpnList joined by commas, so ["h2", "", "http/1.1"]
        // gives "h2,http/1.1". When that leaves nothing, it falls back to alpn if that is
        // non-blank, and otherwise returns null.
        fun getAlpnString(profile: ServerProfile): String? {
            val list = profile.alpnList?.filter { it.isNotBlank() }
            if (!list.isNullOrEmpty()) return list.joinToString(",")
            return profile.alpn?.takeIf { it.isNotBlank() }
        }

        // certSha256 wins when it is non-blank, then pinnedPeerCertSha256 when that is non-blank;
        // otherwise the result is null.
        fun getPinnedSha256(profile: ServerProfile): String? = profile.certSha256?.takeIf { it.isNotBlank() } ?: profile.pinnedPeerCertSha256?.takeIf { it.isNotBlank() }

        @JvmStatic
        fun buildShareUri(profile: ServerProfile): String {
            // Lowercasing with Locale.ROOT keeps locale-specific case rules, such as the Turkish
            // dotless i, from changing the match.
            when (profile.protocol.lowercase(Locale.ROOT)) {
                "vless", "trojan", "socks", "hysteria2", "wireguard" -> {
                    val scheme =
                        if (profile.protocol.lowercase(Locale.ROOT) == "shadowsocks") "ss" else profile.protocol.lowercase(Locale.ROOT)
                    // socks joins a non-blank username and the password with ':', and a null
                    // password leaves the username alone. vless uses the UUID and the rest use the
                    // password, with null becoming empty. The whole credential is URL-encoded, so
                    // that ':' is sent as %3A.
                    val credential =
                        if (scheme == "socks") {
                            listOfNotNull(profile.username?.takeIf { it.isNotBlank() }, profile.password).joinToString(":")
                        } else if (scheme == "vless") {
                            profile.uuid.orEmpty()
                        } else {
                            profile.password.orEmpty()
                        }
                    // Free-form profile params are copied first so the named fields below override
                    // them. A named field that is null or blank removes any copied param of that
                    // name.
                    val params = LinkedHashMap<String, String>()
                    params.putAll(profile.params)
                    // For hysteria2 a transport of "hysteria", in any case, is not written, and it
                    // also removes any copied type param.
                    putParam(
                        params,
                        "type",
                        profile.transport?.takeUnless {
                            scheme == "hysteria2" &&
                                it.equals(
                                    "hysteria",
                                    ignoreCase = true,
                                )
                        },
                    )
                    putParam(params, "security", profile.security)
                    putParam(params, "encryption", profile.method)
                    putParam(params, "sni", profile.sni)
                    putParam(params, "fp", profile.fingerprint)
                    putParam(
                        params,
                        "pbk",
                        profile
                            .realityPublicKey
                            ?: profile.publicKey,
                    )
                    putParam(
                        params,
                        "sid",
                        profile
                            .realityShortId
                            ?: profile.shortId,
                    )
                    putParam(params, "flow", profile.flow)
                    putParam(params, "path", profile.path)
                    putParam(params, "host", profile.hostHeader)
                    putParam(params, "serviceName", profile.serviceName)
                    putParam(params, "authority", profile.authority)
                    putParam(params, "alpn", getAlpnString(profile))
                    putParam(
                        params,
                        "pinSHA256",
                        getPinnedSha256(
                            profile,
                        ),
                    )
                    putParam(
                        params,
                        "certDomains",
                        profile.certDomains?.filter { it.isNotBlank() }?.joinToString(","),
                    )
                    putParam(params, "echConfigList", profile.echConfigList)
                    putParam(params, "finalMask", profile.finalMaskJson)
                    // insecure appears as 1 only when allowInsecure is set; otherwise any copied
                    // insecure param is removed.
                    putParam(params, "insecure", if (profile.allowInsecure) "1" else null)
                    putParam(params, "obfs", profile.obfs)
                    putParam(params, "obfs-password", profile.obfsPassword)
                    putParam(params, "mport", profile.portHopping)
                    // Blank values are dropped here. Each value is URL-encoded, so '&', '=', '?' and
                    // spaces in a path or host stay inside it.
                    val query =
                        params.filterValues { it.isNotBlank() }.entries.joinToString("&") { (key, value) ->
                            "$key=${urlEncode(value)}"
                        }
                    return buildString {
                        append(scheme).append("://")
                        // The credential and its '@' are left out when the credential is blank.
                        // The name becomes a URL-encoded fragment only when it is non-blank.
                        if (credential.isNotBlank()) append(urlEncode(credential)).append('@')
                        append(formatHostPort(profile.port, profile.host))
                        if (query.isNotBlank()) append('?').append(query)
                        if (profile.name.isNotBlank()) append('#').append(urlEncode(profile.name))
                    }
                }
                "ss", "shadowsocks" -> {
                    // method:password is encoded in base64 with the URL-safe alphabet, no line
                    // wrapping and the trailing '=' padding removed, so the user part needs no
                    // further escaping.
                    val userInfo =
                        Base64
                            .encodeToString(
                                "${profile.method.orEmpty()}:${profile.password.orEmpty()}".toByteArray(
                                    StandardCharsets.UTF_8,
                                ),
                                Base64.URL_SAFE or Base64.NO_WRAP,
                            ).trimEnd('=')
                    // Only these six params are overridden for shadowsocks; every other copied
                    // profile param passes through unchanged.
                    val params = LinkedHashMap<String, String>()
                    params.putAll(profile.params)
                    putSsParam(params, "alpn", getAlpnString(profile))
                    putSsParam(params, "fp", profile.fingerprint)
                    putSsParam(params, "pinSHA256", getPinnedSha256(profile))
                    putSsParam(
                        params,
                        "certDomains",
                        profile.certDomains?.filter { it.isNotBlank() }?.joinToString(","),
                    )
                    putSsParam(params, "echConfigList", profile.echConfigList)
                    putSsParam(params, "finalMask", profile.finalMaskJson)
                    val query =
                        params.filterValues { it.isNotBlank() }.entries.joinToString("&") { (key, value) ->
                            "$key=${urlEncode(value)}"
                        }
                    return buildString {
                        // The user part and '@' are always present; even with an empty method and
                        // password the encoded text of ":" is not empty.
                        append("ss://").append(userInfo).append('@')
                        append(formatHostPort(profile.port, profile.host))
                        if (query.isNotBlank()) append('?').append(query)
                        if (profile.name.isNotBlank()) append('#').append(urlEncode(profile.name))
                    }
                }
                "vmess" -> {
                    // The payload always carries the core fields and fills gaps with defaults:
                    // auto cipher, tcp network, none header type and empty strings. aid is always
                    // "0". The optional fields further down are added only when non-blank.
                    val payload =
                        JsonObject().apply {
                            addProperty("v", "2")
                            addProperty("ps", profile.name)
                            addProperty("add", profile.host)
                            addProperty("port", profile.port.toString())
                            addProperty("id", profile.uuid.orEmpty())
                            addProperty("aid", "0")
                            addProperty("scy", profile.method ?: "auto")
                            addProperty("net", profile.transport ?: "tcp")
                            // headerType is read from the free-form params and defaults to none.
                            addProperty("type", profile.params["headerType"] ?: "none")
                            addProperty(
                                "host",
                                profile
                                    .hostHeader
                                    ?: "",
                            )
                            addProperty("path", profile.path ?: "")
                            // A security value of none is written as an empty tls value.
                            addProperty("tls", profile.security?.takeIf { it != "none" } ?: "")
                            addProperty("sni", profile.sni ?: "")
                            addProperty("fp", profile.fingerprint ?: "")
                            (profile.realityPublicKey ?: profile.publicKey)
                                ?.takeIf { it.isNotBlank() }
                                ?.let { addProperty("pbk", it) }
                            (profile.realityShortId ?: profile.shortId)
                                ?.takeIf { it.isNotBlank() }
                                ?.let { addProperty("sid", it) }
                            getAlpnString(
                                profile,
                            )?.let { addProperty("alpn", it) }
                            getPinnedSha256(
                                profile,
                            )?.let { addProperty("pinSHA256", it) }
                            profile
                                .certDomains
                                ?.filter { it.isNotBlank() }
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { domains ->
                                    val array = JsonArray()
                                    domains.forEach { array.add(it) }
                                    add("certDomains", array)
                                }
                            // echConfigList is embedded as parsed JSON when it parses, and as a
                            // plain string otherwise. finalMask below is embedded parsed only when
                            // it parses to a JSON object.
                            profile
                                .echConfigList
                                ?.takeIf { it.isNotBlank() }
                                ?.let { raw ->
                                    val jsonValue = runCatching { parseJson(raw) }.getOrNull()
                                    if (jsonValue != null) add("echConfigList", jsonValue) else addProperty("echConfigList", raw)
                                }
                            profile.obfs?.takeIf { it.isNotBlank() }?.let { addProperty("obfs", it) }
                            profile.obfsPassword?.takeIf { it.isNotBlank() }?.let { addProperty("obfs-password", it) }
                            profile.portHopping?.takeIf { it.isNotBlank() }?.let { addProperty("mport", it) }
                            profile.flow?.takeIf { it.isNotBlank() }?.let { addProperty("flow", it) }
                            profile
                                .finalMaskJson
                                ?.takeIf { it.isNotBlank() }
                                ?.let { raw ->
                                    val jsonValue = runCatching { parseJson(raw) }.getOrNull()
                                    if (jsonValue is JsonObject) add("finalMask", jsonValue) else addProperty("finalMask", raw)
                                }
                        }
                    // Unlike the ss branch, vmess uses the standard base64 alphabet, again without
                    // wrapping and with the '=' padding stripped.
                    return "vmess://" +
                        Base64
                            .encodeToString(
                                payload.toString().toByteArray(
                                    StandardCharsets.UTF_8,
                                ),
                                Base64.NO_WRAP,
                            ).trimEnd('=')
                }
                else -> return profile.rawUri
            }
        }

        // Last element of the progression start..end with the given step.
        @JvmStatic        fun getProgressionLast(
            start: Int,
            end: Int,
            step: Int,
        ): Int {
            // For a positive step the result is end minus how far end overshoots the progression,
            // worked out with non-negative mod. Example: 1..9 step 3 gives 9 mod 3 = 0 and 1 mod 3
            // = 1, then (0 − 1) mod 3 = 2, so the last element is 7.
            if (step > 0) {
                if (start < end) {
                    return end - (end.mod(step) - start.mod(step)).mod(step)
                }
            } else {
                // Only a zero step reaches this point with step ≥ 0, and it is rejected.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                // A negative step mirrors the same idea: 10 down to 2 with step −3 gives (1 − 2)
                // mod 3 + 2 = 4, the last of 10, 7, 4.
                if (start > end) {
                    val positiveStep = -step
                    return (start.mod(positiveStep) - end.mod(positiveStep)).mod(positiveStep) + end
                }
            }
            // When the range is empty or holds one value (start ≥ end for a positive step, start ≤
            // end for a negative one), end is returned unchanged.
            return end
        }

        // Returns an immutable one-element list, so calls to set, add or remove throw
        // UnsupportedOperationException.
        @JvmStatic        fun listOf(element: Any?): List<Any?> = java.util.Collections.singletonList(element)

        // Suspends until a Guava ListenableFuture completes and returns its value. A future that
        // is already done is read at once. Otherwise a listener built from the future and the
        // continuation is added on the direct executor, so it runs on whichever thread completes
        // the future.
        suspend fun awaitFuture(future: ListenableFuture<*>): Any? {
            try {
                if (future.isDone) {
                    return AbstractResolvableFuture.getUninterruptibly(future)
                }
            } catch (e: ExecutionException) {
                // The cause replaces the ExecutionException wrapper, so callers see the original
                // failure.
                throw e.cause!!
            }
            return suspendCancellableCoroutine { continuation ->
                future.addListener(
                    FutureCallbackAdapter(
                        future,
                        continuation,
                    ),
                    DirectExecutor.INSTANCE,
                )
                // Cancelling the coroutine cancels the future with mayInterruptIfRunning false, so
                // a task that is already running is not interrupted.
                continuation.invokeOnCancellation { future.cancel(false) }
            }
        }

        // Builds a settings-style page and returns (root, body). root stacks a 56 dp header with a
        // back glyph and a title over a ScrollView that fills the rest. body is the vertical
        // container inside it that rows, headers and dividers are added to. The caller must attach
        // root itself.
        @JvmStatic
        fun makeHeaderPage(
            activity: FragmentActivity,
            title: String,
        ): Pair<LinearLayout, LinearLayout> {
            val root =
                LinearLayout(activity).apply {
                    with(this) {
                        orientation = LinearLayout.VERTICAL
                        setBackgroundColor(activity.getColor(R.color.background))
                        // The current padding values are captured and handed to the
                        // InsetsPaddingListener installed on root.
                        val _paddingLeft = getPaddingLeft()
                        val _paddingTop = getPaddingTop()
                        val _paddingRight = getPaddingRight()
                        val _paddingBottom = getPaddingBottom()
                        val initialPadding =
                            InsetsPaddingListener(
                                _paddingLeft,
                                _paddingTop,
                                _paddingRight,
                                _paddingBottom,
                            )
                        ViewCompat.setOnApplyWindowInsetsListener(this, initialPadding)
                        // Requesting insets asks for a new dispatch, so the freshly installed
                        // listener receives them.
                        ViewCompat.requestApplyInsets(this)
                    }
                }
            val header =
                LinearLayout(activity).apply {
                    with(this) {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = (Gravity.CENTER_VERTICAL)
                        setPadding(
                            dpToPx(activity, 14),
                            0,
                            dpToPx(activity, 18),
                            0,
                        )
                        setBackgroundColor(activity.getColor(R.color.background))
                    }
                }
            header.addView(
                TextView(activity)
                    .apply {
                        with(this) {
                            setText("‹")
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f)
                            setGravity(Gravity.CENTER)
                            setTextColor(activity.getColor(R.color.text_primary))
                            // Tapping the back glyph finishes the activity.
                            setOnClickListener { activity.finish() }
                        }
                    },
                LinearLayout.LayoutParams(dpToPx(activity, 44), dpToPx(activity, 56)),
            )
            header.addView(
                TextView(activity).apply {
                    with(this) {
                        setText(title)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
                        setGravity(Gravity.CENTER_VERTICAL)
                        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                        setTextColor(activity.getColor(R.color.text_primary))
                    }
                },
                LinearLayout.LayoutParams(
                    0,
                    dpToPx(activity, 56), 1f,
                ),
            )
            root.addView(header, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(activity, 56)))
            val scroll =
                ScrollView(activity).apply {
                    setOverScrollMode(View.OVER_SCROLL_NEVER)
                }
            // Height 0 with weight 1 lets the ScrollView take all the height left under the
            // header; -1 is MATCH_PARENT for the width.
            root.addView(
                scroll,
                LinearLayout.LayoutParams(
                    -1, 0, 1f,
                ),
            )
            val body =
                LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                }
            // A ScrollView hosts a single child, so everything scrollable goes into body.
            scroll.addView(body)
            return Pair(root, body)
        }

        // Emits every channel element; when asked, cancels the channel afterwards or on failure.
        suspend fun <T> emitAll(
            collector: FlowCollector<T>,
            channel: Channel<T>,
            closeOnCompletion: Boolean,
        ) {
            // The loop ends normally only once the channel is closed. Elements are emitted in
            // order, and each emit suspends until the collector has taken it.
            try {
                for (element in channel) collector.emit(element)
            } catch (e: Throwable) {
                if (closeOnCompletion) {
                    // A failure that is not already a cancellation is wrapped in a
                    // CancellationException with it as the cause, so channel.cancel can accept it.
                    // The original exception is still the one rethrown.
                    val cancellation =
                        e as? CancellationException
                            ?: CancellationException("Channel was consumed, consumer had failed").apply { initCause(e) }
                    channel.cancel(cancellation)
                }
                throw e
            }
            // After normal completion, cancelling with null releases the channel and any producer
            // still sending to it.
            if (closeOnCompletion) channel.cancel(
                null,
            )
        }

        // Maps the whole file behind a content URI into memory, read-only. An IOException while
        // opening or mapping gives null, as does a null descriptor from the resolver. The
        // descriptor and the stream are both closed before returning; a mapping stays valid after
        // its channel closes, so the buffer remains usable.
        fun mapFileReadOnly(
            context: Context,
            uri: Uri,
        ): MappedByteBuffer? {
            val descriptor =
                try {
                    context.contentResolver.openFileDescriptor(uri, "r", null)
                } catch (e: IOException) {
                    null
                } ?: return null
            return try {
                descriptor.use { pfd ->
                    FileInputStream(
                        pfd.fileDescriptor,
                    ).use { stream -> stream.channel.map(FileChannel.MapMode.READ_ONLY, 0L, stream.channel.size()) }
                }
            } catch (e: IOException) {
                null
            }
        }

        // Waits for the next expired timeout; the caller holds the queue lock.
        @Throws(InterruptedException::class)
        fun awaitNextNode(): AsyncTimeout? {
            // There are three outcomes: null tells the caller to check again, head signals that
            // the list stayed empty for the whole idle period, and any other node is the expired
            // timeout, already unlinked.
            val first = AsyncTimeout.head!!.next
            if (first == null) {
                val startNanos = System.nanoTime()
                // The wait can end early on a signal, so head is returned only if the list is
                // still empty and the full idle time, measured with nanoTime, has passed.
                AsyncTimeout.condition.await(AsyncTimeout.IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                return if (AsyncTimeout.head!!.next == null &&
                    System.nanoTime() - startNanos >= AsyncTimeout.IDLE_TIMEOUT_NANOS
                ) {
                    AsyncTimeout.head
                } else {
                    null
                }
            }
            // Only the first node is examined, so the list is taken to be ordered by timeoutAt. A
            // positive delay means nothing has expired yet; the wait may be cut short by a signal,
            // and null makes the caller look again.
            val delay = first.timeoutAt - System.nanoTime()
            if (delay > 0L) {
                AsyncTimeout.condition.await(delay, TimeUnit.NANOSECONDS)
                return null
            }
            // Unlinks the expired node and clears its next pointer so it no longer holds the rest
            // of the list.
            AsyncTimeout.head!!.next = first.next
            first.next = null
            return first
        }

        // Multiplies by the display density and truncates toward zero, so 14 dp at density 2.625
        // gives 36.75 and then 36 px.
        @JvmStatic
        fun dpToPx(
            activity: FragmentActivity,
            dp: Int,
        ): Int = (dp * activity.getResources().getDisplayMetrics().density).toInt()

        // Marks the builder read-only after checkIsMutable. A builder that holds elements is
        // returned itself, and an empty one is replaced by the shared ListBuilder.Empty.
        fun sealOrEmpty(list: ListBuilder<*>): ListBuilder<*> {
            list.checkIsMutable()
            list.isReadOnly = true
            return if (list.length > 0) list else ListBuilder.Empty
        }

        // Tags and limits for the toByteArray format. Each type tag equals the number readValue
        // switches on, so changing one breaks the reading of bytes already written. DATA_VERSION
        // and MAGIC_NUMBER are the two 16-bit header fields, and MAX_DATA_BYTES caps the whole
        // serialized size at 10240 bytes.
        private val DATA_VERSION: Int = 1
        private val INT_ARRAY: Int = 10
        private val STRING_ARRAY: Int = 14
        private val MAGIC_NUMBER: Int = -21521
        private val MAX_DATA_BYTES: Int = 10240
        private val BYTE: Int = 2
        private val BOOLEAN_ARRAY: Int = 8
        private val FLOAT: Int = 5
        private val NULL: Int = 0
        private val BYTE_ARRAY: Int = 9
        private val INT: Int = 3
        private val LONG_ARRAY: Int = 11
        private val DOUBLE_ARRAY: Int = 13
        private val LONG: Int = 4
        private val DOUBLE: Int = 6
        private val BOOLEAN: Int = 1
        private val STRING: Int = 7
        private val FLOAT_ARRAY: Int = 12
    }
}
