package base

/** A built-in label: its name and its hex colour. */
data class CategorySpec(val name: String, val color: String)
