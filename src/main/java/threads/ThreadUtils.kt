/*
 * Builds a thread that runs the given block, applying each option only when set, and starts it by
 * default.
 */
package threads

fun createThread(
    start: Boolean = true,
    daemon: Boolean = false,
    loader: ClassLoader? = null,
    name: String? = null,
    priority: Int = -1,
    block: () -> Unit
): Thread {
    return object : Thread() {
        override fun run() {
            block()
        }
    }.apply {
        daemon.takeIf { it }?.let {
            this.isDaemon = true
        }
        // The default of -1 and any value below 1 leave the inherited priority unchanged.
        if (priority > 0) {
            this.priority = priority
        }
        name?.let {
            this.name = it
        }
        loader?.let {
            this.contextClassLoader = it
        }
    }.apply {
        start.takeIf {
            it
        }?.let {
            start()
        }
    }
}
