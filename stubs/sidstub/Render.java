// A stand-in for the SID service that the app talks to, for runs and tests on this machine:
// the images (ID card, passport photo; JPEG via ImageIO, headless) and the PDF reports it hands out.
package sidstub;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

final class Render {
    private Render() {}

    /** Reads any picture ImageIO knows and gives it back as a JPEG; null when it is not a picture. */
    static byte[] toJpeg(byte[] data) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(data));
            if (in == null) return null;
            BufferedImage rgb = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(in, 0, 0, Color.WHITE, null);
            g.dispose();
            return jpeg(rgb);
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] idCard(String names, String idNumber, String country, String sid, byte[] photo) {
        BufferedImage img = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, new Color(0xF4F7FB));
        g.setColor(new Color(0x1F4E8C));
        g.fillRect(0, 0, 640, 70);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.drawString("SID IDENTITY CARD", 24, 47);
        BufferedImage face = null;
        try {
            if (photo != null) face = ImageIO.read(new ByteArrayInputStream(photo));
        } catch (IOException ignored) {
            // fall back to initials
        }
        if (face != null) g.drawImage(face, 24, 96, 160, 200, null);
        else drawInitials(g, names, 24, 96, 160, 200);
        g.setColor(new Color(0x222222));
        String[][] rows = {{"Names", names}, {"ID number", idNumber}, {"Country", country}, {"SID", sid}};
        int y = 115;
        for (String[] row : rows) {
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 15));
            g.drawString(row[0], 210, y);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
            g.drawString(row[1], 210, y + 26);
            y += 62;
        }
        g.dispose();
        return jpeg(img);
    }

    static byte[] passport(String names, String sid) {
        BufferedImage img = new BufferedImage(300, 380, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, Color.WHITE);
        drawInitials(g, names, 30, 20, 240, 280);
        g.setColor(new Color(0x222222));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        g.drawString(names, 30, 330);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
        g.drawString("SID " + sid, 30, 356);
        g.dispose();
        return jpeg(img);
    }

    private static Graphics2D start(BufferedImage img, Color background) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        return g;
    }

    private static void drawInitials(Graphics2D g, String names, int x, int y, int w, int h) {
        g.setColor(new Color(0xC9D3E0));
        g.fillRect(x, y, w, h);
        StringBuilder initials = new StringBuilder();
        for (String part : names.trim().split("\\s+"))
            if (!part.isEmpty() && initials.length() < 3) initials.append(Character.toUpperCase(part.charAt(0)));
        g.setColor(new Color(0x1F4E8C));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, w / 3));
        int tw = g.getFontMetrics().stringWidth(initials.toString());
        g.drawString(initials.toString(), x + (w - tw) / 2, y + h / 2 + w / 9);
    }

    private static byte[] jpeg(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(img, "jpg", out)) throw new IOException("no JPEG writer");
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A one-page PDF 1.4 (Helvetica) with the given lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
        for (String line : lines) {
            text.append('(');
            for (char c : line.toCharArray()) {
                if (c == '(' || c == ')' || c == '\\') text.append('\\');
                text.append(c < 0x20 || c > 0xFF ? '?' : c);
            }
            text.append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >>"
                        + " /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(ISO_8859_1);
    }
}
