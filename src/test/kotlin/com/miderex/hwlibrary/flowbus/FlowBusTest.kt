/*
 * Checks the application-scoped FlowBusViewModel under Robolectric's main looper: an event reaches
 * only collectors of its name, a sticky collector started after two posts gets just the last, and
 * a delayed post waits for the looper clock. Collectors launch in a main scope, start only once
 * idle() runs, and are cancelled after each test.
 */
package com.miderex.hwlibrary.flowbus

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlowBusTest {
    /**
     * MainScope runs on the main dispatcher, so its coroutines move only when the test idles the
     * main looper.
     */
    private val scope = MainScope()
    private lateinit var bus: FlowBusViewModel

    @Before
    fun setUp() {
        FlowBusInitApplication.initializer(ApplicationProvider.getApplicationContext())
        bus = ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
    }

    @After
    fun tearDown() = scope.cancel()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun collect(name: String, isSticky: Boolean): MutableList<Any> {
        val got = mutableListOf<Any>()
        scope.launch { bus.collectWithoutLifecycle<Any>(name, isSticky) { got += it } }
        // Idling lets the launched collector start and subscribe before the caller posts, so
        // non-sticky collectors don't miss the event.
        idle()
        return got
    }

    @Test
    fun eventReachesEveryCollectorOfItsName() {
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        // Moved to RESUMED so the lifecycle-bound collector from collectFlowBus is running when
        // the event is posted.
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        val screen = mutableListOf<ActivityEvent>()
        owner.collectFlowBus<ActivityEvent> { screen += it }
        // Uses the class name as the bus key, the same name busEvent posts the ActivityEvent under
        // below.
        val other = collect(ActivityEvent::class.java.name, false)
        val core = collect(GlobalEvent::class.java.name, false)

        bus.busEvent(ActivityEvent::class.java.name, ActivityEvent("TagConnecting"), 0L)
        idle()

        assertEquals(listOf(ActivityEvent("TagConnecting")), screen)
        assertEquals(listOf<Any>(ActivityEvent("TagConnecting")), other)
        assertEquals(emptyList<Any>(), core)
    }

    @Test
    fun stickyCollectorGetsTheLastEventPostedBeforeIt() {
        bus.busEvent("sticky", GlobalEvent("TagBleScan", true), 0L)
        bus.busEvent("sticky", GlobalEvent("TagBleScan", false), 0L)

        val sticky = collect("sticky", true)
        // Started after both posts, so without stickiness it sees neither.
        val plain = collect("sticky", false)

        assertEquals(listOf<Any>(GlobalEvent("TagBleScan", false)), sticky)
        assertEquals(emptyList<Any>(), plain)
    }

    @Test
    fun delayedEventArrivesAfterItsDelay() {
        val got = collect("delayed", false)

        bus.busEvent("delayed", ActivityEvent("TagActivityLoadFailed"), 500L)
        // The looper clock moves only when told: 499 ms is still short of the 500 ms delay, and
        // one more ms reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertEquals(emptyList<Any>(), got)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf<Any>(ActivityEvent("TagActivityLoadFailed")), got)
    }
}
