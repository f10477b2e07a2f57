/*
 * Wraps one object in `data` and exposes it through many unrelated interfaces, each method casting
 * `data` to the single type it needs. Which methods work therefore depends on the constructor
 * used: a `Bundle` backs the notification payload getters, a `CountDownLatch` backs the task
 * listeners, and a `MessageDispatcher` backs the messenger calls. A producer block backs
 * `collect`, and menu presenters or popups back the menu callbacks. The payload getters all read
 * through `getString(key)`, which falls back from "gcm.n." keys to "gcm.notification." keys. The
 * typed getters built on it log bad values and return null instead of throwing. The companion also
 * turns a codec configuration box into a codecs string.
 */
package notification

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem

import audio.AudioEventDispatcher

import util.Errors

import common.TaskQueue

import dagger.internal.Factory

import dispatch.MessageDispatcher

import embedding.ChannelSink
import embedding.RenderSurface

import host.BaseMenuPresenter
import host.MenuPresenter

import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugin.editing.EditingCallback

import java.nio.ByteBuffer
import java.util.Arrays
import java.util.MissingFormatArgumentException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Provider

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import media.Logger
import media.ParsableByteArray

import messaging.EventSink
import messaging.MessageHandler
import messaging.MessageReply
import messaging.Messenger
import messaging.StreamHandler
import messaging.TaskQueueOptions

import org.json.JSONArray
import org.json.JSONException

import renderer.AudioErrorTask
import renderer.AudioSinkOwner

import safeflow.SafeValueCollector

import session.CascadingMenuInfo
import session.CascadingMenuPopup
import session.MenuBuilder
import session.MenuHoverTask
import session.MenuItemHoverListener
import session.MenuItemImpl
import session.SubMenuBuilder

import support.Callback

import tasks.CancelListener
import tasks.FailureListener
import tasks.SuccessListener

class NotificationParams : Callback, Factory<Any?>, SuccessListener, FailureListener, CancelListener, Messenger,
    Flow<Any?>, EditingCallback, Pausable, RenderSurface, MenuPresenter, StreamHandler, MenuItemHoverListener {
    companion object {
        /**
         * Volatile so that a write from one thread is seen by reads on other threads without
         * further locking.
         */
        @Volatile
        @JvmField
        var instance: NotificationParams? = null
        @JvmStatic
        fun isEnabledFlag(data: Bundle): Boolean {
            // Accepts only the exact string "1" under either "gcm.n.e" or its long form
            // "gcm.notification.e"; missing or other values give false.
            return "1" == data.getString("gcm.n.e") || "1" == data.getString("gcm.n.e"
                    .replace("gcm.n.", "gcm.notification."))
        }
        @JvmStatic
        fun fromCodecBox(buffer: ParsableByteArray): NotificationParams? {
            // The reads depend on the buffer's current position: two bytes are skipped, then one
            // byte gives the profile and the next feeds the level.
            buffer.skipBytes(2)

            val boxProfile = buffer.readUnsignedByte()
            // The top seven bits are the profile; bit 0 of this byte becomes bit 5 of the level
            // below.
            val profile: Int = boxProfile shr 1

            val boxLevel = buffer.readUnsignedByte()
            // Infix calls bind left to right, so this is ((boxLevel shr 3) and 31) or (bit << 5),
            // giving 0 to 63. For example, boxProfile 0x0A and boxLevel 0x30 give profile 5 and
            // level 6, producing "dvhe.05.06".
            val level: Int = boxLevel shr 3 and 31 or ((boxProfile and 1) shl 5)
            var codecs: String? = null
            // Any profile not listed leaves `codecs` null, so the method returns null and no
            // instance is built.
            when (profile) {
                4, 5, 7, 8 -> {
                    val strBuilder = StringBuilder("dvhe")
                    // Profiles 4 to 9 always take the ".0" branch; the level is padded to two
                    // digits only when below 10, so level 12 gives ".12".
                    strBuilder.append(if (profile < 10) ".0" else ".").append(profile)
                    strBuilder.append(if (level < 10) ".0" else ".").append(level)
                    codecs = strBuilder.toString()
                }
                9 -> {
                    val strBuilder = StringBuilder("dvav")
                    strBuilder.append(if (profile < 10) ".0" else ".").append(profile)
                    strBuilder.append(if (level < 10) ".0" else ".").append(level)
                    codecs = strBuilder.toString()
                }
                10 -> {
                    val strBuilder = StringBuilder("dav1")
                    strBuilder.append(if (profile < 10) ".0" else ".").append(profile)
                    // Profile 10 uses the plain "." branch, so profile 10 with level 6 gives
                    // "dav1.10.06".
                    strBuilder.append(if (level < 10) ".0" else ".").append(level)
                    codecs = strBuilder.toString()
                }
            }
            return codecs?.let { NotificationParams(it) }
        }
        @JvmStatic
        fun stripPrefix(key: String): String {
            // Removes only a leading "gcm.n.", so "gcm.n.title" becomes "title" while
            // "gcm.notification.title" is returned unchanged.
            return if (key.startsWith("gcm.n.")) key.substring("gcm.n.".length) else key
        }
    }

    /**
     * Every interface method casts this to one type, so calling a method that doesn't match the
     * stored object throws ClassCastException.
     */
    @JvmField
    var data: Any? = null

    constructor() {
    }
    // The kind selects which object this instance wraps
    constructor(kind: Int, enabled: Boolean) {
        // Any kind other than 1, 7 or 29 stores an empty HashMap.
        data = when (kind) {
            1 -> TaskQueue(11)
            7 -> CountDownLatch(1)
            29 -> AtomicInteger(0)
            else -> HashMap<Any, Any>()
        }
    }
    constructor(data: Bundle) {
        // Stores a copy of the bundle's mappings, so later puts or removes on the caller's bundle
        // don't reach this instance.
        this.data = Bundle(data)
    }
    constructor(data: suspend FlowCollector<Any?>.() -> Unit) {
        this.data = data
    }
    constructor(data: Any?) {
        this.data = data
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The producer block emits into this wrapper, not directly into the caller's collector,
        // and the wrapper carries the current coroutine context.
        val sink = SafeValueCollector(collector, coroutineContext)
        try {
            (data as suspend FlowCollector<Any?>.() -> Unit).invoke(sink)
        } finally {
            // Releases the sink even when the producer block throws.
            sink.release()
        }
    }

    /**
     * The success, failure and cancel callbacks all count the latch down, so with the kind-7 latch
     * of count 1 the first outcome of any sort releases waiting threads.
     */
    override fun onCanceled() {
        (data as CountDownLatch).countDown()
    }

    /**
     * Sets the sink's renderer; `detach` clears it back to null.
     */
    override fun attach(renderer: FlutterRenderer?) {
        (data as ChannelSink).renderer = renderer
    }

    override fun detach() {
        (data as ChannelSink).renderer = null
    }

    override fun onSuccess(result: Any?) {
        (data as CountDownLatch).countDown()
    }

    override fun onFailure(error: Exception?) {
        (data as CountDownLatch).countDown()
    }

    /**
     * The two-argument forms pass null for the missing task queue or reply callback.
     */
    override fun setMessageHandler(channel: String?, handler: MessageHandler?) {
        (data as MessageDispatcher).setMessageHandler(channel, handler, null)
    }
    override fun setMessageHandler(channel: String?, handler: MessageHandler?, taskQueue: TaskQueue?) {
        (data as MessageDispatcher).setMessageHandler(channel, handler, taskQueue)
    }
    override fun send(channel: String?, message: ByteBuffer?) {
        (data as MessageDispatcher).send(channel, message, null)
    }
    override fun send(channel: String?, message: ByteBuffer?, callback: MessageReply?) {
        (data as MessageDispatcher).send(channel, message, callback)
    }
    override fun makeTaskQueue(options: TaskQueueOptions?): TaskQueue? {
        return (data as MessageDispatcher).makeTaskQueue(options)
    }

    /**
     * Does nothing.
     */
    override fun pause() {
    }

    // Falls back to the "gcm.notification." form of a "gcm.n." key
    fun getString(key: String): String? {
        // The `!!` below throws if `data` is null; a bundle is required.
        val bundle = data as Bundle?
        var foundKey = key
        // The fallback is tried only when the short key is absent, so a value under "gcm.n.title"
        // wins over one under "gcm.notification.title".
        if (!bundle!!.containsKey(key) && key.startsWith("gcm.n.")) {
            val fallbackKey = if (!key.startsWith("gcm.n.")) key else key.replace(
                "gcm.n.", "gcm.notification."
            )
            if (bundle.containsKey(fallbackKey)) {
                foundKey = fallbackKey
            }
        }
        // Returns null when neither key holds a string.
        return bundle.getString(foundKey)
    }

    fun getBoolean(key: String?): Boolean {
        val booleanString = getString(key!!)
        // `parseBoolean` ignores case and returns false for null, so "1", "true" and "TRUE" give
        // true, while a missing key or "0" gives false.
        return "1" == booleanString || java.lang.Boolean.parseBoolean(booleanString)
    }

    /**
     * Keeps only "from" and keys that start with "google.c.a."; keys are removed from the copy
     * while iterating the original's key set.
     */
    fun stripPrivateKeys(): Bundle {
        val bundle = data as Bundle?
        val noPrivateKeys = Bundle(bundle)
        for (key in bundle!!.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                noPrivateKeys.remove(key)
            }
        }
        return noPrivateKeys
    }

    fun getEventTime(): Long? {
        // The value is taken as given, in seconds, and is not converted.
        val eventTimeInSeconds = getString("gcm.n.event_time")
        if (!TextUtils.isEmpty(eventTimeInSeconds)) {
            return try {
                java.lang.Long.parseLong(eventTimeInSeconds!!)
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams", "Couldn't parse value of " + stripPrefix("gcm.n.event_time")
                            + "(" + eventTimeInSeconds + ") into a long"
                )
                // An unparseable value such as "12x" is logged and yields null, the same result as
                // a missing key.
                null
            }
        }
        return null
    }

    fun getInteger(key: String?): Int? {
        // A null key throws here; an empty or missing value returns null without logging.
        val integerString = getString(key!!)
        if (!TextUtils.isEmpty(integerString)) {
            return try {
                integerString!!.toInt()
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams", "Couldn't parse value of " + stripPrefix(key)
                            + "(" + integerString + ") into an int"
                )
                null
            }
        }
        return null
    }

    fun getLocArgs(key: String): Array<out Any?>? {
        // Reads the "<key>_loc_args" entry, so "gcm.n.body" reads "gcm.n.body_loc_args".
        val jsonArray = getJsonArray(key + "_loc_args") ?: return null
        val size = jsonArray.length()
        val result: Array<String?> = arrayOfNulls(size)
        for (i in 0 until size) {
            // Each element becomes a string, so ["a", 2] yields ["a", "2"].
            result[i] = jsonArray.optString(i)
        }
        return result
    }
    fun getString(resources: Resources, resourcePkg: String, key: String): String? {
        // A literal value wins; localization is used only when the literal is empty or missing.
        val message = getString(key)
        if (!TextUtils.isEmpty(message)) {
            return message
        }
        val messageLocKey = getLocKey(key)
        if (TextUtils.isEmpty(messageLocKey)) {
            return null
        }
        // The "<key>_loc_key" value is looked up as a string resource name in `resourcePkg`; 0
        // means no such resource.
        val messageLocResource = resources.getIdentifier(messageLocKey, "string", resourcePkg)
        if (messageLocResource == 0) {
            Log.w(
                "NotificationParams", (stripPrefix((key + "_loc_key")) + " resource not found: "
                        + key) + " Default value will be used."
            )
            return null
        }
        val formatArgs = getLocArgs(key)
        // Without args the raw resource string is returned; with args it is formatted, and too few
        // args log and return null.
        return if (formatArgs == null) {
            resources.getString(messageLocResource)
        } else try {
            resources.getString(messageLocResource, *formatArgs)
        } catch (e: MissingFormatArgumentException) {
            Log.w(
                "NotificationParams", ("Missing format argument for " + stripPrefix(key) + ": "
                        + Arrays.toString(formatArgs) + " Default value will be used."), e
            )
            null
        }
    }
    fun getLocKey(key: String): String? {
        return getString("${key}_loc_key")
    }

    fun getJsonArray(key: String): JSONArray? {
        // Null for a missing, empty or malformed value, so callers can't tell these cases apart.
        val arrayString = getString(key)
        if (!TextUtils.isEmpty(arrayString)) {
            return try {
                JSONArray(arrayString!!)
            } catch (e: JSONException) {
                Log.w(
                    "NotificationParams",
                    ("Malformed JSON for key " + stripPrefix(key)) + ": " + arrayString + ", falling back to default"
                )
                null
            }
        }
        return null
    }
    fun getLightSettings(): IntArray? {
        // Expects exactly three entries: a color string, then two integers.
        val lightSettings = getJsonArray("gcm.n.light_settings") ?: return null
        var argb: Int
        val lightSettingsReturn = IntArray(3)
        try {
            if (lightSettings.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            }
            val lightSettingsColorStr = lightSettings.optString(0)
            // `parseColor` throws IllegalArgumentException for an unknown color string, which the
            // second catch handles.
            argb = Color.parseColor(lightSettingsColorStr)
            // A parsed value equal to `Color.BLACK` is rejected through the same exception path.
            if (argb == Color.BLACK) {
                throw IllegalArgumentException("Transparent color is invalid")
            }
            lightSettingsReturn[0] = argb
            // `optInt` gives 0 for an entry that isn't numeric. For example, ["#FF0000", 100, 200]
            // returns [0xFFFF0000, 100, 200].
            lightSettingsReturn[1] = lightSettings.optInt(1)
            lightSettingsReturn[2] = lightSettings.optInt(2)
            return lightSettingsReturn
        } catch (e: JSONException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: $lightSettings. Skipping setting LightSettings"
            )
        } catch (e: IllegalArgumentException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: $lightSettings. ${e.message}. Skipping setting LightSettings"
            )
        }
        return null
    }

    fun getVibrateTimings(): LongArray? {
        val vibrateTimingArr = getJsonArray("gcm.n.vibrate_timings") ?: return null
        var vibrateTimings: LongArray
        try {
            // At least two entries are required, so [] and [500] are both rejected.
            if (vibrateTimingArr.length() <= 1) throw JSONException("vibrateTimings have invalid length")
            val len = vibrateTimingArr.length()
            vibrateTimings = LongArray(len)

            for (i in 0 until len) {
                // `optLong` turns a non-numeric entry into 0 and does not throw.
                vibrateTimings[i] = vibrateTimingArr.optLong(i)
            }
            return vibrateTimings
        } catch (e: JSONException) {
            Log.w("NotificationParams",
                "User defined vibrateTimings is invalid: $vibrateTimingArr. Skipping setting vibrateTimings.")
            return null
        } catch (e: NumberFormatException) {
            Log.w("NotificationParams",
                "User defined vibrateTimings is invalid: $vibrateTimingArr. Skipping setting vibrateTimings.")
        }
        return null
    }

    fun reportAudioSinkError(exception: java.lang.Exception) {
        // The error is logged even when no handler exists and nothing is posted.
        Logger.logError("MediaCodecAudioRenderer", "Audio sink error", exception)
        val eventDispatcher: AudioEventDispatcher = (data as AudioSinkOwner).eventDispatcher
        val handler: Handler? = eventDispatcher.handler
        if (handler != null) {
            // The task runs on the dispatcher's handler thread and not on the caller's thread.
            handler.post(
                AudioErrorTask(eventDispatcher, exception, 8))
        }
    }

    override fun onListen(arguments: Any?, events: EventSink?) {
        // Replaces whatever `data` held with the event sink; `onCancel` later sets it to null.
        data = events
    }
    override fun onItemHoverExit(menu: MenuBuilder?, item: MenuItem?) {
        (data as CascadingMenuPopup).handler.removeCallbacksAndMessages(menu)
    }
    override fun onOpenSubMenu(menu: MenuBuilder?): Boolean {
        val presenter = data as BaseMenuPresenter
        // Returns false when the menu is the presenter's current menu or no callback is set. The
        // cast throws for any menu that isn't a SubMenuBuilder.
        if (presenter.menu !== menu) {
            (menu as SubMenuBuilder).item
            val callback = presenter.callback
            if (callback != null) {
                return callback.onOpenSubMenu(menu)
            }
        }
        return false
    }
    override fun onItemHoverEnter(menu: MenuBuilder?, item: MenuItemImpl?) {
        val popup = data as CascadingMenuPopup
        val handler = popup.handler
        // Clears every pending callback first, so at most one scheduled task exists at a time.
        // This happens even when the menu isn't found below.
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus

        // Identity search (===) through the showing menus; `idx` ends as -1 when the menu isn't
        // showing.
        var idx = 0
        val size: Int = showingMenus.size
        var nextInfo: CascadingMenuInfo? = null
        while (true) {
            if (idx >= size) {
                idx = -1
                break
            }
            if (menu === (showingMenus[idx] as CascadingMenuInfo).menu) break
            ++idx
        }
        if (idx == -1) return
        // The entry after the given menu, if there is one
        if (idx + 1 < showingMenus.size) {
            // Stays null when the menu is the last entry.
            nextInfo = showingMenus[idx + 1] as CascadingMenuInfo?
        }
        // The menu is the token, so onItemHoverExit(menu) can remove this task before its
        // 200 ms delay ends.
        handler.postAtTime(MenuHoverTask(this, nextInfo, item, menu), menu, SystemClock.uptimeMillis() + 200L)
    }

    override fun onCloseMenu(menu: MenuBuilder?, allMenusAreClosing: Boolean) {
        // Only a submenu triggers the root close; a top-level menu goes straight to the callback.
        if (menu is SubMenuBuilder) {
            // Closes the root of the submenu's tree before the callback hears about the
            // close.
            menu.parent.getRootMenu().close(false)
        }

        (data as BaseMenuPresenter).callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    override fun onCancel() {
        // Clears the stored sink when the stream is cancelled.
        data = null
    }
    override fun get(): Any? {
        // Resolves the context from the provider on each call and does not cache it.
        val packageName = ((data as Provider<*>).get() as Context).packageName
        if (packageName != null) {
            return packageName
        }
        // A null package name throws NullPointerException, so the null after it is never returned.
        Errors.failNull("Cannot return null from a non-@Nullable @Provides method")
        return null
    }
}
