// Replacement for rxhttp's download progress: percent (0-100), bytes so far and in all.
package rxhttp.wrapper.entity

data class Progress(val progress: Int, val currentSize: Long, val totalSize: Long)
