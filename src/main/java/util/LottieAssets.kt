package util

/** The Lottie animations in assets/. */
object LottieAssets {
    /** A ring drawn from empty (progress 0) to full (progress 1). */
    @JvmStatic
    fun circularProgress(): String = "circular_progress.json"
}
