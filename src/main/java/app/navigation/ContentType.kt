package app.navigation

/** The onboarding steps (interests, publications and their searches) under the name MediaUrls uses. */
typealias ContentType = `is`.ContentType
