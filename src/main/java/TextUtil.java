import java.util.Vector;

import javax.microedition.lcdui.Font;

public class TextUtil
{
    /**
     * Breaks text into lines at each '\n' and between words, so that the first line fits in
     * firstLineWidth and each other line in lineWidth. A word wider than a line is cut.
     */
    public static String[] wrapText(String text, Font font, int firstLineWidth, int lineWidth)
    {
        Vector lines = new Vector();
        int width = firstLineWidth;
        int start = 0;

        while (true) {

            int newline = text.indexOf('\n', start);
            String paragraph = text.substring(start, newline < 0 ? text.length() : newline);
            int length = paragraph.length();
            int pos = 0;

            do {

                // the line takes whole words while they fit
                int end = pos;

                for (int scan = pos; scan <= length; scan++) {

                    int wordEnd = paragraph.indexOf(' ', scan);

                    if (wordEnd < 0)
                        wordEnd = length;

                    if (font.stringWidth(paragraph.substring(pos, wordEnd)) > width)
                        break;

                    end = wordEnd;
                    scan = wordEnd;
                }

                // a first word too wide for the line is cut where it stops fitting
                if (end == pos && pos < length) {

                    end = pos + 1;

                    while (end < length && paragraph.charAt(end) != ' '
                            && font.stringWidth(paragraph.substring(pos, end + 1)) <= width)
                        end++;
                }

                lines.addElement(paragraph.substring(pos, end));
                width = lineWidth;
                pos = end;

                while (pos < length && paragraph.charAt(pos) == ' ')
                    pos++;

            } while (pos < length);

            if (newline < 0)
                break;

            start = newline + 1;
        }

        String wrapped[] = new String[lines.size()];
        lines.copyInto(wrapped);
        return wrapped;
    }
}
