// Stand-in for the bank's server, written for this project's runs and tests: the transaction history
// and the PNG receipt of one transaction.
package com.example.haliyakbank.stub;

import com.example.haliyakbank.stub.BankData.Customer;
import com.example.haliyakbank.stub.BankData.Tx;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import static com.example.haliyakbank.stub.BankStubServer.API;
import static com.example.haliyakbank.stub.BankStubServer.badAuth;
import static com.example.haliyakbank.stub.BankStubServer.notFound;
import static com.example.haliyakbank.stub.BankStubServer.ok;

final class HistoryRoutes {
    private HistoryRoutes() {}

    static void register(BankStubServer s) {
        BankData d = s.data();

        s.route(API + "get_transactions.php", r -> {
            Customer c = s.auth(r);
            return c == null ? badAuth() : ok("transactions", d.transactionsOf(c.id));
        });

        // GET ?leadId&txId&token -> image/png of the customer's own transaction, 404 for any other.
        s.route(API + "receipt.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return new BankStubServer.Raw(403, "application/json; charset=utf-8",
                    BankStubServer.GSON.toJson(badAuth()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            int txId = r.intOf("txId");
            Tx tx = d.transactions.stream().filter(t -> t.id == txId && t.user_id == c.id).findFirst().orElse(null);
            return tx == null ? notFound() : new BankStubServer.Raw(200, "image/png", receipt(tx));
        });
    }

    static byte[] receipt(Tx tx) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(600, 420, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 420);
        g.setColor(new Color(0x1877F2));
        g.fillRect(0, 0, 600, 70);
        String[][] rows = {
                {"Отправитель", tx.from_send}, {"Получатель", tx.to_send},
                {"Сумма", tx.amount + " " + tx.currency}, {"Дата", tx.created_at},
                {"Операция", "№ " + tx.id + (tx.type.equals("ingoing") ? " (входящая)" : " (исходящая)")},
                {"Статус", tx.status.equals("completed") ? "Выполнена" : tx.status}};
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
            g.drawString("HaliyakBank — квитанция", 24, 45);
            int y = 120;
            for (String[] row : rows) {
                g.setColor(Color.GRAY);
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
                g.drawString(row[0], 24, y);
                g.setColor(Color.BLACK);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
                g.drawString(String.valueOf(row[1]), 200, y);
                y += 45;
            }
        } catch (Throwable noFonts) {
            // A machine without fonts still gets the receipt's layout.
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
