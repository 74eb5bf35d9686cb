package app.util

/**
 * Total 200 and part 50 give 75 when ascending and 25 otherwise. A total of 0 gives NaN or an
 * infinity.
 */
class ProgressUtils {
    companion object {
        // Percentage of total already consumed by part, or its complement when not ascending
        fun percentage(total: Long, part: Long, ascending: Boolean): Float =
            total.toFloat().let { total ->
                ((total - part) / total * 100)
            }.let { percent ->
                if (ascending) percent else 100 - percent
            }
    }
}
