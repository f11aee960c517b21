/*
 * Collects standalone helpers whose only shared state is two shared-preferences files. VPN status
 * lives in "vpn_runtime": saveVpnState writes the state, the message and the connection time, then
 * broadcasts the change to this package, and getVpnState reads the state back with "stopped" as
 * the default. The theme choice is read by getThemeMode and applied by applyNightMode. The other
 * helpers cover coroutine plumbing, WorkManager cancellation and periodic subscription refresh,
 * permission and app-op checks, RecyclerView scrollbar math, QR bitmaps, TLS handshake capture,
 * camera selection and socket stream wrapping.
 */
@file:JvmName("VpnHelpers")

package app.vpn.util

import android.app.AppOpsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.os.Binder
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.descendants
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Logger
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkTypeConverters
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.mivovex.vpn.data.SubscriptionSnapshot
import com.google.common.util.concurrent.ListenableFuture
import com.mivovex.vpn.subscription.SubscriptionUpdateWorker
import java.io.IOException
import java.net.Socket
import java.security.cert.Certificate
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.CipherSuite
import okhttp3.Handshake
import okhttp3.TlsVersion
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.immutableListOf

/**
 * Runs block with receiver and coroutine. A result that is not suspended goes through coroutine.H,
 * whose state decides whether to suspend, throw or return.
 */
fun runSuspend(
  coroutine: B1.r,
  receiver: B1.r,
  block: o1.p_2,
): Any? {
  // Any throwable from block is caught and wrapped in w1.l_2, so it reaches coroutine.H like any
  // other result instead of escaping here.
  val result = try {
    block.e(receiver, coroutine)
  } catch (e: Throwable) {
    w1.l_2(e, false)
  }
  if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
  val state = coroutine.H(result)
  // Still waiting for children to complete.
  if (state === w1.s_2.e) return COROUTINE_SUSPENDED
  if (state is w1.l_2) throw state.a
  // A w1.L_2 state is unwrapped to its a field; if that field is null, the state itself is
  // returned, as is any other kind of state.
  return (state as? w1.L_2)?.a ?: state
}

fun ContextWrapper.getVpnState(): String =
  getSharedPreferences("vpn_runtime", Context.MODE_PRIVATE).getString("state", "stopped") ?: "stopped"

/**
 * Rounds to the nearest whole unit and right-aligns the text in six characters. For example,
 * 1_500_000 ns gives (1_500_000 + 500_000) / 1_000_000 = 2, shown as "  2 ms". The cutoffs sit at
 * 999_500 so a value that would round up to 1000 µs is shown as 1 ms instead. Negative values
 * subtract the half, so truncation toward zero still rounds: -1_500 ns gives -2 µs. The trailing
 * space after "s" keeps its width equal to the two-letter units.
 */
fun formatDuration(ns: Long): String {
  val text =
    when {
      ns <= -999_500_000L -> "${(ns - 500_000_000) / 1_000_000_000} s "
      ns <= -999_500L -> "${(ns - 500_000) / 1_000_000} ms"
      ns <= 0L -> "${(ns - 500) / 1_000} µs"
      ns < 999_500L -> "${(ns + 500) / 1_000} µs"
      ns < 999_500_000L -> "${(ns + 500_000) / 1_000_000} ms"
      else -> "${(ns + 500_000_000) / 1_000_000_000} s "
    }
  return String.format("%6s", text)
}

/**
 * Subclasses decide which entries of pendingRequests belong to taskId; no matching rule is fixed
 * here.
 */
abstract class RequestMatcher {
  abstract fun findMatching(pendingRequests: List<*>, taskId: String): List<*>
}

/**
 * Left-pads the message to 22 characters so that task names line up in the FINE log output.
 */
fun logFine(task: Task, queue: TaskQueue, message: String) {
  TaskRunner.logger.fine(
    "$queue ${String.format("%-22s", message)}: ${task.name}",
  )
}

/**
 * Suspends until the producer channel closes, then runs block.
 */
suspend fun ProducerScope<*>.awaitCloseChannel(block: () -> Unit) {
  // The Job in the current context must be this scope, so this works only inside the producer's
  // own coroutine.
  check(kotlin.coroutines.coroutineContext[Job] === this) {
    "awaitClose() can only be invoked from the producer context"
  }
  try {
    suspendCancellableCoroutine<Unit> { cont ->
      invokeOnClose { cont.resume(Unit) }
    }
  } finally {
    // Runs in finally, so block also runs when the wait ends by cancellation rather than by close.
    block()
  }
}

/**
 * Walks every descendant and makes sure each one holds an E.a_2 under the same tag key, creating
 * and storing one when it is missing.
 */
fun FrameLayout.tagViews() {
  for (system in this.descendants) {
    var tagHolder = system.getTag(2131230877) as E.a_2?
    if (tagHolder == null) {
      tagHolder = E.a_2().also {
        system.setTag(2131230877, it)
      }
    }
    val listeners = tagHolder.a
    // lastIndex is -1 only for an empty list, so the walk finishes without throwing only when
    // every holder's a list is empty.
    if (-1 < listeners.lastIndex) {
      // A registered listener cannot be cast to the listener type.
      throw ClassCastException()
    }
  }
}

/**
 * Cancels the work item id and, in the database, every item that depends on it directly or
 * indirectly. After that, the processor and the schedulers are told about the root id.
 */
fun a0.r.cancelWorkChain(id: String) {
  val workDatabase: WorkDatabase = this.workDatabase
  val workSpecDao = workDatabase.workSpecDao() as WorkSpecDao
  val dependencyDao = workDatabase.dependencyDao()
  // Used as a stack, so removeLast walks the dependents depth-first. An id that can be reached
  // along several paths is visited once per path.
  val deque = mutableListOf(id)
  while (deque.isNotEmpty()) {
    val currentId = deque.removeLast()
    // An unknown id gives a null state, which is neither 3 nor 4, so the cancel update still runs
    // for it.
    val state = workSpecDao.getState(currentId)?.let(WorkTypeConverters::stateToInt)
    // 3 and 4 are the finished states, which are left as they are.
    if (state != 3 && state != 4) {
      val database = workSpecDao.database
      database.assertNotSuspendingTransaction()
      val statementHolder = workSpecDao.setCancelledStatement
      // The statement is acquired per item and released in the outer finally, even when the update
      // or the transaction fails.
      val statement = statementHolder.acquire()
      statement.bindString(1, currentId)
      try {
        database.beginTransaction()
        try {
          statement.executeUpdateDelete()
          database.setTransactionSuccessful()
        } finally {
          database.endTransaction()
        }
      } finally {
        statementHolder.release(statement)
      }
    }
    // Dependents are queued whether or not the current item was finished, so the walk continues
    // past finished items.
    deque.addAll(dependencyDao.getDependentWorkIds(currentId))
  }
  val processor = this.processor
  // The id is marked cancelled and its worker cleaned up under the processor's lock; the returned
  // value is passed on to interrupt.
  val cancelled = synchronized(processor.mLock) {
    Logger.get().debug(a0.e_2.TAG, "Processor cancelling $id")
    processor.mCancelledIds.add(id)
    processor.cleanUpWorkerUnsafe(id)
  }
  a0.e_2.interrupt(id, cancelled, 1)
  // Only the root id reaches the processor and each scheduler; dependents are cancelled only in
  // the database.
  for (scheduler in this.schedulers) {
    scheduler.cancel(id)
  }
}

/**
 * Checks in two stages. First the platform permission for this process's pid and uid; a denial
 * returns PERMISSION_DENIED. Then the permission's app-op mode, where anything other than allowed
 * returns -2.
 */
fun Context.checkPermissionOp(permission: String): Int {
  val pid = Process.myPid()
  val uid = Process.myUid()
  var packageName: String? = this.packageName
  if (this.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
    return PackageManager.PERMISSION_DENIED
  }
  // A permission with no associated app op counts as granted once the first stage passes.
  val op = AppOpsManager.permissionToOp(permission) ?: return PackageManager.PERMISSION_GRANTED
  // A null package name falls back to the first package registered for the uid; a uid with no
  // packages is denied.
  if (packageName == null) {
    val packagesForUid = this.packageManager.getPackagesForUid(uid)
    if (packagesForUid == null || packagesForUid.isEmpty()) {
      return PackageManager.PERMISSION_DENIED
    }
    packageName = packagesForUid[0]
  }
  val mode = if (Process.myUid() == uid && this.packageName == packageName) {
    val appOpsManager = this.getSystemService(AppOpsManager::class.java)
    val callingUid = Binder.getCallingUid()
    // A missing AppOpsManager counts as MODE_IGNORED, which ends in -2. The op is checked for the
    // calling uid first and, only if that is allowed, for this uid with opPackageName.
    var result = appOpsManager?.checkOpNoThrow(op, callingUid, packageName) ?: AppOpsManager.MODE_IGNORED
    if (result == AppOpsManager.MODE_ALLOWED) {
      result = appOpsManager?.checkOpNoThrow(op, uid, this.opPackageName) ?: AppOpsManager.MODE_IGNORED
    }
    result
  } else {
    this.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName)
  }
  // -2: the permission is granted but its app op is denied.
  return if (mode != AppOpsManager.MODE_ALLOWED) -2 else PackageManager.PERMISSION_GRANTED
}

/**
 * Nulls sort before non-null values, and the same reference, including two nulls, compares equal.
 * Operands of unrelated types throw ClassCastException from compareTo.
 */
fun compareValues(a: Comparable<*>?, b: Comparable<*>?): Int {
  if (a === b) return 0
  if (a == null) return -1
  if (b == null) return 1
  @Suppress("UNCHECKED_CAST")
  return (a as Comparable<Any>).compareTo(b)
}

/**
 * Without a smooth scrollbar the extent is a count of items: positions 3 and 7 give 5. With one,
 * it is the pixel span from the start child's start to the end child's end, capped at totalSpace.
 */
fun computeScrollExtent(
  state: RecyclerView.State,
  orientation: OrientationHelper,
  startChild: View?,
  endChild: View?,
  layoutManager: RecyclerView.LayoutManager,
  smoothScrollbarEnabled: Boolean,
): Int {
  // Returns 0 when nothing is laid out, there are no items, or either edge child is missing; the
  // offset and range helpers use the same guard.
  if (layoutManager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) return 0
  if (!smoothScrollbarEnabled) {
    return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
  }
  val extent = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild)
  return Math.min(orientation.totalSpace, extent)
}

fun computeScrollOffset(
  state: RecyclerView.State,
  orientation: OrientationHelper,
  startChild: View?,
  endChild: View?,
  layoutManager: RecyclerView.LayoutManager,
  smoothScrollbarEnabled: Boolean,
  reverseLayout: Boolean,
): Int {
  if (layoutManager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) return 0
  val minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild))
  val maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild))
  // A reverse layout counts the items after the last visible one: 50 items with a highest visible
  // position of 39 gives 10.
  val itemsBefore =
    if (reverseLayout) {
      Math.max(0, state.itemCount - maxPosition - 1)
    } else {
      Math.max(0, minPosition)
    }
  // Without a smooth scrollbar the offset is the count of items before the visible ones, in the
  // same units as the extent and the range.
  if (!smoothScrollbarEnabled) return itemsBefore
  // Average pixels per item times the items before the first visible one, plus the term from
  // orientation.startAfterPadding and the start child. For example, 10 items before and 500 px spread over 5
  // items gives 1000 plus that term.
  return Math.round(
    itemsBefore *
      (Math.abs(orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild)).toFloat() /
        (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1)) +
      (orientation.startAfterPadding - orientation.getDecoratedStart(startChild)),
  )
}

/**
 * With a smooth scrollbar the range is the average visible item size times itemCount: 500 px over
 * 5 items with 40 items gives 4000. Without one, it is itemCount.
 */
fun computeScrollRange(
  state: RecyclerView.State,
  orientation: OrientationHelper,
  startChild: View?,
  endChild: View?,
  layoutManager: RecyclerView.LayoutManager,
  smoothScrollbarEnabled: Boolean,
): Int {
  if (layoutManager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) return 0
  if (!smoothScrollbarEnabled) return state.itemCount
  return (
    (orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild)).toFloat() /
      (Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1) * state.itemCount
    ).toInt()
}

/**
 * Encodes contents as a QR code sized from the requested width and height, then paints the
 * resulting matrix into an ARGB_8888 bitmap of the matrix's own size.
 */
@Throws(WriterException::class)
fun encodeAsBitmap(
  width: Int,
  height: Int,
  contents: String,
): Bitmap {
  val bitmap: BitMatrix = try {
    MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, height)
  } catch (e: WriterException) {
    throw e
  } catch (e2: Exception) {
    throw WriterException(e2)
  }
  val matrixWidth = bitmap.width
  val matrixHeight = bitmap.height
  // Row-major, with index y * width + x; set cells are black and all others white. setPixels uses
  // matrixWidth as the stride to match.
  val pixels = IntArray(matrixWidth * matrixHeight)
  for (y in 0 until matrixHeight) {
    val offset = y * matrixWidth
    for (x in 0 until matrixWidth) {
      pixels[offset + x] = if (bitmap.get(x, y)) Color.BLACK else Color.WHITE
    }
  }
  val config = Bitmap.Config.ARGB_8888
  val mutableBitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, config)
  mutableBitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight)
  return mutableBitmap
}

/**
 * Builds a Handshake from a live session. A null cipher suite or protocol throws
 * IllegalStateException, while a null suite or a protocol of "NONE" throws IOException.
 */
@Throws(IOException::class)
fun SSLSession.toHandshake(): Handshake {
  val cipherSuiteName = cipherSuite ?: throw IllegalStateException("cipherSuite == null")
  if (cipherSuiteName == "TLS_NULL_WITH_NULL_NULL" || cipherSuiteName == "SSL_NULL_WITH_NULL_NULL") {
    throw IOException("cipherSuite == $cipherSuiteName")
  }
  val suite = CipherSuite.forJavaName(cipherSuiteName)
  val tlsVersionName = protocol ?: throw IllegalStateException("tlsVersion == null")
  if ("NONE" == tlsVersionName) {
    throw IOException("tlsVersion == NONE")
  }
  val tlsVersion = TlsVersion.forJavaName(tlsVersionName)
  // An unverified peer yields an empty certificate list instead of a failure, and null certificate
  // arrays also become empty lists.
  val peerCertificatesCopy = try {
    peerCertificates?.let { immutableListOf(*it) } ?: emptyList<Certificate>()
  } catch (e: SSLPeerUnverifiedException) {
    emptyList<Certificate>()
  }
  val localCertificatesCopy = localCertificates?.let { immutableListOf(*it) } ?: emptyList<Certificate>()
  return Handshake.get(tlsVersion, suite, peerCertificatesCopy, localCertificatesCopy)
}

/**
 * A non-negative request returns that id if it is in range, and -1 otherwise. A negative request
 * picks the first back-facing camera, or 0 if none faces back. With no cameras at all, the result
 * is -1. For example, 3 cameras with none facing back end the loop at 3, which gives 0.
 */
fun findCameraId(requestedId: Int): Int {
  val numberOfCameras = Camera.getNumberOfCameras()
  if (numberOfCameras == 0) {
    Log.w("i0.f", "No cameras!")
    return -1
  }
  val explicitRequest = requestedId >= 0
  var cameraId = requestedId
  if (!explicitRequest) {
    // Pick the first back-facing camera.
    cameraId = 0
    while (cameraId < numberOfCameras) {
      val info = Camera.CameraInfo()
      Camera.getCameraInfo(cameraId, info)
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        break
      }
      cameraId++
    }
  }
  if (cameraId < numberOfCameras) return cameraId
  if (explicitRequest) return -1
  return 0
}

/**
 * Looks the platform method up by reflection. A null result, an element that is not an IntArray,
 * or any throwable, including a failed cast to Set, gives the empty set.
 */
fun getEmojiConsistencySet(): Set<*> {
  try {
    val result = Class.forName("android.text.EmojiConsistency")
      .getMethod("getEmojiConsistencySet")
      .invoke(null) ?: return Collections.EMPTY_SET
    val set = result as Set<*>
    for (item in set) {
      if (item !is IntArray) return Collections.EMPTY_SET
    }
    return set
  } catch (e: Throwable) {
    return Collections.EMPTY_SET
  }
}

/**
 * A primitive maps to its boxed wrapper class, and void maps to Void. Any non-primitive type is
 * returned unchanged.
 */
fun KClass<*>.boxedJavaClass(): Class<*> {
  val type = this.java
  if (type.isPrimitive) {
    when (type.name) {
      "double" -> return Double::class.javaObjectType
      "int" -> return Int::class.javaObjectType
      "byte" -> return Byte::class.javaObjectType
      "char" -> return Char::class.javaObjectType
      "long" -> return Long::class.javaObjectType
      "void" -> return Void::class.java
      "boolean" -> return Boolean::class.javaObjectType
      "float" -> return Float::class.javaObjectType
      "short" -> return Short::class.javaObjectType
    }
  }
  return type
}

/**
 * The intercepted continuation is cached in d, so later calls return the same object. Anything
 * that is not an i1.c_2 is returned as it is.
 */
fun Continuation<Any?>.interceptedContinuation(): Continuation<Any?> {
  val continuationImpl = this as? i1.c_2 ?: return this
  val cached = continuationImpl.d
  if (cached != null) return cached
  val interceptor = continuationImpl.context.get(ContinuationInterceptor.Key)
  val intercepted: Continuation<Any?> =
    if (interceptor != null) {
      (interceptor as CoroutineDispatcher).interceptContinuation(continuationImpl)
    } else {
      continuationImpl
    }
  continuationImpl.d = intercepted
  return intercepted
}

/**
 * True only when the error has a cause and its message contains the exact, case-sensitive phrase.
 */
fun isAndroidGetsocknameError(error: AssertionError): Boolean {
  if (error.cause == null) return false
  return error.message?.contains("getsockname failed", ignoreCase = false) ?: false
}

/**
 * The same S1.v_2 built from the socket is passed both to the inner S1.c_2 around the output
 * stream and to the outer one that wraps it.
 */
@Throws(IOException::class)
fun socketSink(socket: Socket): S1.c_2 {
  val timeout = S1.v_2(socket)
  val outputStream = socket.getOutputStream()
  val sink = S1.c_2(outputStream, timeout)
  return S1.c_2(timeout, sink)
}

/**
 * Mirrors socketSink for input: one S1.v_2 is shared by the inner S1.d_2 around the input stream
 * and the outer one around it.
 */
@Throws(IOException::class)
fun socketSource(socket: Socket): S1.d_2 {
  val timeout = S1.v_2(socket)
  val inputStream = socket.getInputStream()
  val source = S1.d_2(inputStream, 1, timeout)
  return S1.d_2(timeout, 0, source)
}

/**
 * Always uses the default start. The returned future comes from CallbackToFutureAdapter, driven by
 * the Z.o_2 built from context and block.
 */
fun launchFuture(context: CoroutineContext, block: o1.p_2): ListenableFuture<*> {
  val start = CoroutineStart.DEFAULT
  return CallbackToFutureAdapter.getFuture(Z.o_2(context, start, block))
}

/**
 * A missing value, or any value other than the three known names, falls back to "system".
 */
fun Context.getThemeMode(): String {
  val duration = getSharedPreferences("mivovex_ui", Context.MODE_PRIVATE).getString("theme_mode", "system")
  if (duration != null && setOf("system", "light", "dark").contains(duration)) {
    return duration
  }
  return "system"
}

fun Context.applyNightMode() {
  // These match AppCompatDelegate's MODE_NIGHT_NO (1), MODE_NIGHT_YES (2) and
  // MODE_NIGHT_FOLLOW_SYSTEM (-1).
  val mode = when (getThemeMode()) {
    "light" -> 1
    "dark" -> 2
    else -> -1
  }
  val defaultNigthMode = AppCompatDelegate.getDefaultNightMode()
  // setDefaultNightMode is called only when the mode differs from the current default.
  if (defaultNigthMode != mode) {
    if (mode != AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM &&
      mode != AppCompatDelegate.MODE_NIGHT_AUTO_TIME &&
      mode != AppCompatDelegate.MODE_NIGHT_NO &&
      mode != AppCompatDelegate.MODE_NIGHT_YES &&
      mode != AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
    ) {
      Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode")
    } else if (defaultNigthMode != mode) {
      AppCompatDelegate.setDefaultNightMode(mode)
    }
  }
}

fun ContextWrapper.saveVpnState(
  state: String,
  message: String,
) {
  val previous = getSharedPreferences("vpn_runtime", Context.MODE_PRIVATE)
  val previousState = previous.getString("state", "stopped") ?: "stopped"
  val editor =
    previous
      .edit()
      .putString("state", state)
      .putString("message", message)
  // connected_at is set only on the transition into "running", so repeated running saves keep the
  // first time. It is removed on "stopped" or "error", and any other state leaves it as it is.
  if (state == "running" && previousState != "running") {
    editor.putLong("connected_at", System.currentTimeMillis())
  } else if (state == "stopped" || state == "error") {
    editor.remove("connected_at")
  }
  // apply updates the in-memory preferences at once and writes to disk in the background, so a
  // receiver of the broadcast that calls getVpnState sees the new state.
  editor.apply()
  // setPackage limits delivery to receivers in this app.
  sendBroadcast(
    Intent("com.mivovex.vpn.STATE")
      .setPackage(packageName)
      .putExtra("state", state)
      .putExtra("message", message),
  )
}

/**
 * The value is trimmed and lowercased first, so " Yes " is true; any other text, including an
 * empty string, is false.
 */
fun isTruthyFlag(value: String): Boolean =
  when (value.trim().lowercase()) {
    "1", "true", "yes", "on" -> true
    else -> false
  }

private const val SUBSCRIPTION_UPDATE_WORK_NAME = "mivovex_subscription_update"
fun scheduleSubscriptionUpdate(
  context: Context,
  snapshot: SubscriptionSnapshot?,
) {
  val workManager = WorkManager.getInstance(context)
  val subscriptionRepository = com.mivovex.vpn.subscription.SubscriptionRepository(context)
  val subscriptions = subscriptionRepository.loadAll()
  val subscriptionSnapshots = subscriptions.map { it.snapshot }
  // The snapshot argument is used only when the repository holds no subscriptions.
  val snapshots = if (subscriptionSnapshots.isEmpty()) {
    listOfNotNull(snapshot)
  } else {
    subscriptionSnapshots
  }
  val effectiveIntervalHours = snapshots
    .filter {
      // A missing auto-update flag counts as enabled.
      val autoUpdateEnabled = it.metadata.rawParameters["subscription-auto-update-enable"]?.let(::isTruthyFlag) ?: true
      autoUpdateEnabled
    }
    .mapNotNull { it.metadata.updateIntervalHours?.coerceIn(1, 168) }
    .minOrNull()
  // When no enabled snapshot has an interval, any scheduled refresh under the unique name is
  // cancelled.
  if (effectiveIntervalHours == null) {
    workManager
      .cancelUniqueWork(SUBSCRIPTION_UPDATE_WORK_NAME)
    return
  }
  val builder = PeriodicWorkRequest.Builder(SubscriptionUpdateWorker::class.java, effectiveIntervalHours.toLong(), TimeUnit.HOURS)
  val request = builder.build()
  // The UPDATE policy applies the new request to existing periodic work of the same name instead
  // of adding a second one.
  workManager
    .enqueueUniquePeriodicWork(
      SUBSCRIPTION_UPDATE_WORK_NAME,
      ExistingPeriodicWorkPolicy.UPDATE,
      request,
    )
}
