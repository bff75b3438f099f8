/*
 * Adds nothing to PageMedia; serves as the base type of VideoBlock.
 */
package app.article;

public class ItemBase extends PageMedia
{
}
