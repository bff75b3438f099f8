// Part of the content server's stand-in (stubs/server): draws the images it serves, made here with code, none
// downloaded. Page images and thumbnails are PNGs (a masthead band in the publication's colour, the page number,
// grey text lines); whole issues are one-page-per-page PDFs written by hand, each page a white sheet.
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class PageArt {
    private PageArt() {
    }

    /** A page (or cover, page 1) of an issue at the given width; pages are 3:4. */
    static byte[] pagePng(String title, String color, String date, int page, int width) throws IOException {
        return pageImage(title, color, date, page, width, "png");
    }

    /** The page as pagePng draws it, written in the given ImageIO format (png or jpg). */
    static byte[] pageImage(String title, String color, String date, int page, int width, String format) throws IOException {
        int w = Math.max(40, Math.min(width, 1600));
        int h = w * 4 / 3;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.decode(color));
        int band = page == 1 ? h / 6 : h / 14;
        g.fillRect(0, 0, w, band);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SERIF, Font.BOLD, Math.max(8, band / 3)));
        g.drawString(title, w / 20, band * 2 / 3);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(6, w / 30)));
        g.drawString(date + "  ·  " + page, w / 20, band + Math.max(8, w / 20));
        g.setColor(new Color(200, 200, 200));
        int line = Math.max(3, h / 60);
        for (int y = band + Math.max(12, w / 10); y < h - line * 2; y += line * 2) {
            g.fillRect(w / 20, y, w - w / 10 - ((y / line) % 3) * w / 12, line);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** A plain square in a colour with an initial: images of tags, books, stations, puzzles and users. */
    static byte[] tilePng(String text, String color, int size) throws IOException {
        return tileImage(text, color, size, "png");
    }

    /** The tile as tilePng draws it (with no initial when text is null), written in the given ImageIO format (png or jpg). */
    static byte[] tileImage(String text, String color, int size, String format) throws IOException {
        int s = Math.max(16, Math.min(size, 800));
        BufferedImage image = new BufferedImage(s, s, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, s, s);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, s / 2));
        if (text != null) {
            g.drawString(text.isEmpty() ? "?" : text.substring(0, 1).toUpperCase(), s / 4, s * 2 / 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** A masthead band (four times as wide as high, width wide): the title in textColor on background. */
    static byte[] mastheadPng(String title, String background, String textColor, int width) throws IOException {
        int w = Math.max(64, Math.min(width, 1600));
        int h = w / 4;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(background));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.decode(textColor));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 2));
        g.drawString(title, h / 4, h * 2 / 3);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A PDF with one page for each entry of lines (each page: a title line and its text lines, textSize points high). */
    static byte[] issuePdf(String title, List<List<String>> pages, int textSize) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        int first = 4;
        for (int i = 0; i < pages.size(); i++) {
            kids.append(first + i * 2).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages.size(); i++) {
            // a white sheet under the text, as printed pages carry (the app paints the title's page colour behind a page)
            StringBuilder content = new StringBuilder("1 g 0 0 612 792 re f 0 g\nBT /F1 " + (textSize + 7) + " Tf 40 740 Td (" + escape(title) + ") Tj ET\n");
            int y = 740 - (textSize + 29);
            for (String text : pages.get(i)) {
                content.append("BT /F1 ").append(textSize).append(" Tf 40 ").append(y).append(" Td (").append(escape(text)).append(") Tj ET\n");
                y -= textSize + 5;
            }
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (first + i * 2 + 1) + " 0 R >>");
            byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
            objects.add("<< /Length " + stream.length + " >>\nstream\n" + content + "endstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c < 256 ? c : '?');
        }
        return sb.toString();
    }
}
