// Stand-in for the bank's server, written for this project's runs and tests: its in-memory data,
// seeded from seed.json (class path), and the bookkeeping every area shares.
package com.example.haliyakbank.stub;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class BankData {
    public static class Customer {
        public int id, status;
        public String email, password, firstname, lastname, phone, created_at, secret_2fa;
        /** The security code ("" = not set); transfers to accounts and cards need it. */
        public String auth = "";
        public String login_token, app_version, last_open;
        public String fullName() { return firstname + " " + lastname; }
    }
    public static class Account {
        public int id, user_id;
        public String account_number, currency, type;
        public double balance;
    }
    public static class Card {
        public int id, account_id, exp_month, exp_year;
        public String number_card, cvv, pin_code, phone, card_design, payment_system, status;
        public String address = "", city = "", country = "", zipcode = "";
    }
    public static class Tx {
        public int id, user_id, account_id;
        public String from_send, to_send, amount, currency, comm, type, status, balance_view, bank_comm, comment, created_at;
    }
    public static class Note {
        public long id;
        public int user_id;
        public String type, title, body, amount, currency, created_at;
        public Map<String, Object> data;
        public boolean is_read;
    }
    public static class Credit {
        public int id, user_id, account_id, term_months;
        public double amount_kzt, rate_annual, monthly_payment, total_payment;
        public String status, created_at, updated_at;
    }
    public static class Doc {
        public int user_id;
        public String type, document_path;
        public transient String contentType;
        public transient byte[] bytes;
    }
    public static class Rules {
        public int cards_per_account;
        public double credit_approval_limit_kzt, credit_rate_annual;
    }

    public Rules rules = new Rules();
    public Map<String, Double> rates = new LinkedHashMap<>();
    public Map<String, Object> version = new LinkedHashMap<>();
    public List<Customer> customers = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Tx> transactions = new ArrayList<>();
    public List<Note> notifications = new ArrayList<>();
    public List<Credit> credits = new ArrayList<>();
    public List<Doc> documents = new ArrayList<>();
    private transient Map<String, String> recoveryCodes = new HashMap<>();
    private transient Map<String, String> registrationCodes = new HashMap<>();
    private static final SecureRandom RND = new SecureRandom();
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Reads seed.json from the class path (or ./stubs/seed.json when run by hand). */
    public static BankData load() {
        try (InputStream in = open()) {
            BankData d = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), BankData.class);
            d.recoveryCodes = new HashMap<>();
            d.registrationCodes = new HashMap<>();
            return d;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
    }

    private static InputStream open() throws Exception {
        InputStream in = BankData.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) in = Thread.currentThread().getContextClassLoader().getResourceAsStream("seed.json");
        return in != null ? in : new FileInputStream(new File("stubs/seed.json"));
    }

    // ---- look-ups ----
    public Customer customer(int id) { return customers.stream().filter(c -> c.id == id).findFirst().orElse(null); }
    public Customer customerByEmail(String email) {
        String e = email == null ? "" : email.trim();
        return customers.stream().filter(c -> c.email.equalsIgnoreCase(e)).findFirst().orElse(null);
    }
    public Account account(int id) { return accounts.stream().filter(a -> a.id == id).findFirst().orElse(null); }
    public Account accountByNumber(String number) {
        String n = number == null ? "" : number.replaceAll("\\s", "");
        return accounts.stream().filter(a -> a.account_number.equals(n)).findFirst().orElse(null);
    }
    public List<Account> accountsOf(int userId) {
        return accounts.stream().filter(a -> a.user_id == userId).collect(Collectors.toList());
    }
    public Card card(int id) { return cards.stream().filter(c -> c.id == id).findFirst().orElse(null); }
    public Card cardByNumber(String number) {
        String n = digits(number);
        return cards.stream().filter(c -> c.number_card.equals(n)).findFirst().orElse(null);
    }
    public List<Card> cardsOf(int userId) {
        return cards.stream().filter(c -> ownerOfCard(c) == userId).collect(Collectors.toList());
    }
    public int ownerOfCard(Card c) { Account a = account(c.account_id); return a == null ? 0 : a.user_id; }
    /** Newest first. */
    public List<Tx> transactionsOf(int userId) {
        return transactions.stream().filter(t -> t.user_id == userId)
                .sorted(Comparator.comparing((Tx t) -> t.created_at).thenComparingInt(t -> t.id).reversed())
                .collect(Collectors.toList());
    }
    /** Newest first. */
    public List<Note> notificationsOf(int userId) {
        return notifications.stream().filter(n -> n.user_id == userId)
                .sorted(Comparator.comparing((Note n) -> n.created_at).thenComparingLong(n -> n.id).reversed())
                .collect(Collectors.toList());
    }
    public List<Credit> creditsOf(int userId) {
        return credits.stream().filter(c -> c.user_id == userId)
                .sorted(Comparator.comparingInt((Credit c) -> c.id).reversed()).collect(Collectors.toList());
    }
    public List<Doc> documentsOf(int userId) {
        return documents.stream().filter(d -> d.user_id == userId).collect(Collectors.toList());
    }
    /** The customer whose login_token this is, if it belongs to that id. */
    public Customer byToken(int userId, String token) {
        Customer c = customer(userId);
        return c != null && c.login_token != null && c.login_token.equals(token) ? c : null;
    }

    // ---- codes (e-mail is not sent: tests read them here) ----
    public String lastRecoveryCode(String email) { return recoveryCodes.get(key(email)); }
    public String registrationCode(String email) { return registrationCodes.get(key(email)); }
    String newRecoveryCode(String email) {
        String code = String.format("%06d", RND.nextInt(1_000_000));
        recoveryCodes.put(key(email), code);
        return code;
    }
    void newRegistrationCode(String email) { registrationCodes.put(key(email), String.valueOf(100_000 + RND.nextInt(900_000))); }
    void dropRegistrationCode(String email) { registrationCodes.remove(key(email)); }
    void dropRecoveryCode(String email) { recoveryCodes.remove(key(email)); }
    private static String key(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }

    // ---- money ----
    public static double round2(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue(); }
    public static String money(double v) { return String.format(Locale.US, "%.2f", v); }
    public double rate(String currency) { Double r = rates.get(currency); return r == null ? Double.NaN : r; }
    /** Converts through the KZT price of each currency. */
    public double convert(double amount, String from, String to) {
        return from.equals(to) ? round2(amount) : round2(amount * rate(from) / rate(to));
    }

    // ---- writes ----
    public static String now() { return LocalDateTime.now().format(FMT); }
    static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }
    static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RND.nextInt(10));
        return b.toString();
    }
    static String newToken() { return randomDigits(8) + Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong()); }

    public Account openAccount(int userId, String currency) {
        Account a = new Account();
        a.id = accounts.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        a.user_id = userId;
        a.currency = currency;
        a.type = "Текущий счёт";
        do a.account_number = "40817" + randomDigits(15); while (accountByNumber(a.account_number) != null);
        accounts.add(a);
        return a;
    }

    public Tx addTx(Customer c, Account a, String from, String to, double amount, String type, String comment) {
        Tx t = new Tx();
        t.id = transactions.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        t.user_id = c.id;
        t.account_id = a.id;
        t.from_send = from;
        t.to_send = to;
        t.amount = money(amount);
        t.currency = a.currency;
        t.comm = t.bank_comm = "0.00";
        t.type = type;
        t.status = "completed";
        t.balance_view = money(a.balance);
        t.comment = comment;
        t.created_at = now();
        transactions.add(t);
        return t;
    }

    public Note notify(int userId, String type, String title, String body, String amount, String currency) {
        Note n = new Note();
        n.id = notifications.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
        n.user_id = userId;
        n.type = type;
        n.title = title;
        n.body = body;
        n.amount = amount;
        n.currency = currency;
        n.created_at = now();
        notifications.add(n);
        return n;
    }

    /**
     * Debits {@code from} (owned by {@code sender}) and, when the stand-in holds {@code target}, credits
     * it at the seed's rates. Writes the transactions and notifications of both sides; returns the
     * sender's (outgoing) transaction. The caller has checked the balance.
     */
    public Tx transfer(Customer sender, Account from, double amount, Account target, String toName, String comment) {
        from.balance = round2(from.balance - amount);
        Customer receiver = target == null ? null : customer(target.user_id);
        String to = receiver != null ? receiver.fullName() : toName;
        Tx out = addTx(sender, from, sender.fullName(), to, amount, "outgoing", comment);
        notify(sender.id, "transfer", "Исходящий перевод", "Получатель: " + to, "-" + money(amount), from.currency);
        if (target != null && receiver != null) {
            double credited = convert(amount, from.currency, target.currency);
            target.balance = round2(target.balance + credited);
            addTx(receiver, target, sender.fullName(), to, credited, "ingoing", comment);
            notify(receiver.id, "transfer", "Входящий перевод", "От " + sender.fullName(), "+" + money(credited), target.currency);
        }
        return out;
    }
}
