/*
 * Receives the outcome of an ad load; code and message default to blank.
 */
package app.advert.record

interface AdCallback {
    fun onResult(res: AdRecord, code: String = "", message: String = "")
}
