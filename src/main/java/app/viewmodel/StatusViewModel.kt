/*
 * Adds no state of its own, so it exposes only the base count and loading LiveData.
 */
package app.viewmodel

class StatusViewModel : BaseViewModel()
