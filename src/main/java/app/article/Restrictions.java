/*
 * Value object for one flag, whether comments are off; equality, hash and text form all derive
 * from it, so instances with the same flag compare equal and hash alike.
 */
package app.article;

public final class Restrictions
{
    public boolean commentsDisabled = false;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Restrictions))
        {
            return false;
        }
        Restrictions other = (Restrictions)o;
        return this.commentsDisabled == other.commentsDisabled;
    }

    @Override
    public int hashCode()
    {
        return Boolean.hashCode(this.commentsDisabled);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("Restrictions(commentsDisabled=");
        sb.append(this.commentsDisabled);
        sb.append(')');
        return sb.toString();
    }
}
