/*
 * Splits a string into tokens at any character of a delimiter set and also serves as an
 * Enumeration of those tokens. hasMoreTokens skips delimiters and remembers where the next token
 * starts, so nextToken can reuse that position. In return-delimiters mode nothing is skipped, and
 * each delimiter comes back as a one-character token. maxDelim, the highest delimiter character,
 * rules out most characters without searching the delimiter string.
 */
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class WordTokenizer implements Enumeration
{
    private int pos;
    private int foundAt;
    private int length;
    private String text;
    private String delimiters;
    private boolean returnDelims;
    private boolean skipFound;
    private char maxDelim;

    {
        pos = 0;
        foundAt = -1;
        skipFound = false;
    }

    private void computeMaxDelim()
    {
        if (delimiters == null) {

            maxDelim = '\0';
            return;
        }

        char c = '\0';

        for (int i = 0; i < delimiters.length(); i++) {

            char ch = delimiters.charAt(i);

            if (c < ch)
                c = ch;
        }

        maxDelim = c;
    }

    public WordTokenizer(String s, String delims, boolean returnTokens)
    {
        text = s;
        length = s.length();
        delimiters = delims;
        returnDelims = returnTokens;
        computeMaxDelim();
    }

    public WordTokenizer(String s, String delims)
    {
        this(s, delims, false);
    }

    private int skipDelimiters(int i)
    {
        // A null delimiter set is rejected here, when tokens are first requested, rather than in
        // the constructor.
        if (delimiters == null)
            throw new NullPointerException();

        int j;

        for (j = i; !returnDelims && j < length; j++) {

            char c = text.charAt(j);

            // Characters above maxDelim cannot be delimiters, so indexOf is skipped; with ", "
            // maxDelim is ',' and any letter stops the skip at once.
            if (c > maxDelim || delimiters.indexOf(c) < 0)
                break;
        }

        return j;
    }

    private int scanToken(int i)
    {
        int j;

        for (j = i; j < length; j++) {

            char c = text.charAt(j);

            if (c <= maxDelim && delimiters.indexOf(c) >= 0)
                break;
        }

        // A zero-length scan means it started on a delimiter; in return-delimiters mode that
        // single character becomes the token.
        if (returnDelims && i == j) {

            char ch = text.charAt(j);

            if (ch <= maxDelim && delimiters.indexOf(ch) >= 0)
                j++;
        }

        return j;
    }

    public boolean hasMoreTokens()
    {
        foundAt = skipDelimiters(pos);
        return foundAt < length;
    }

    public String nextToken()
    {
        // Reuses the start that hasMoreTokens found when one is stored; foundAt is then reset, so
        // each lookahead serves a single call.
        pos = foundAt < 0 || skipFound ? skipDelimiters(pos) : foundAt;
        skipFound = false;
        foundAt = -1;

        if (pos >= length)
            throw new NoSuchElementException();

        int start = pos;
        pos = scanToken(pos);
        return text.substring(start, pos);
    }

    public boolean hasMoreElements()
    {
        return hasMoreTokens();
    }

    public Object nextElement()
    {
        return nextToken();
    }
}
