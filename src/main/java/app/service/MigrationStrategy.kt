/*
 * Chooses how NewspaperMigrator reconciles the source account's publications with the target's.
 */
package app.service

enum class MigrationStrategy {
    Skip, Overwrite, Merge
}
