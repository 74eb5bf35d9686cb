package app.viewmodel

/**
 * The launch screen's progress, shown from BaseViewModel's count.
 */
class ProgressViewModel : BaseViewModel()
