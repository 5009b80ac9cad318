package app.ui.stability

/**
 * The model of the home screen's presenter; the home reads its data straight from MediaManager,
 * so this holds nothing.
 */
class HomeVideoModel
