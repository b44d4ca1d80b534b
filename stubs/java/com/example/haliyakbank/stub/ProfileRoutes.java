// Stand-in for the bank's server, written for this project's runs and tests: the security code
// (2fa), the customer's documents, their upload and the uploaded files themselves.
package com.example.haliyakbank.stub;

import com.example.haliyakbank.stub.BankData.Customer;
import com.example.haliyakbank.stub.BankData.Doc;

import java.util.stream.Collectors;

import static com.example.haliyakbank.stub.BankStubServer.API;
import static com.example.haliyakbank.stub.BankStubServer.badAuth;
import static com.example.haliyakbank.stub.BankStubServer.fail;
import static com.example.haliyakbank.stub.BankStubServer.map;
import static com.example.haliyakbank.stub.BankStubServer.ok;

final class ProfileRoutes {
    private ProfileRoutes() {}

    static void register(BankStubServer s) {
        BankData d = s.data();

        s.route(API + "2fa/get_2fa.php", r -> {
            Customer c = s.auth(r);
            return c == null ? badAuth() : ok("auth", c.auth, "secret2fa", c.secret_2fa);
        });

        // JSON: user_id, token, auth (the 6-digit security code), secret (optional). Once set it stays.
        s.route(API + "2fa/save_2fa.php", r -> {
            Customer c = s.auth(r);
            if (c == null) return badAuth();
            if (c.auth != null && !c.auth.isBlank()) return fail("Код безопасности уже установлен, изменить его нельзя");
            String code = r.str("auth", "").trim();
            if (!code.matches("\\d{6}")) return fail("Код должен быть ровно из 6 цифр");
            c.auth = code;
            if (r.str("secret") != null) c.secret_2fa = r.str("secret");
            return ok("message", "Код безопасности сохранён", "auth", c.auth, "secret2fa", c.secret_2fa);
        });

        s.route(API + "get_documents.php", r -> {
            Customer c = s.auth(r);
            return c == null ? badAuth() : ok("documents", d.documentsOf(c.id).stream()
                    .map(x -> map("type", x.type, "document_path", x.document_path)).collect(Collectors.toList()));
        });

        // Multipart: user_id, type, document (an image) -> {success, message, path}.
        s.route(API + "upload_document.php", r -> keep(d, r.intOf("user_id"), r.str("type", ""), r.file("document")));

        // Multipart: user_id, passport (an image) -> a document of type "passport".
        // The app reads only the status of this answer, so a refusal comes as 400.
        s.route(API + "upload_passport.php", r -> {
            java.util.Map<?, ?> res = (java.util.Map<?, ?>) keep(d, r.intOf("user_id"), "passport", r.file("passport"));
            return Boolean.TRUE.equals(res.get("success")) ? res : new BankStubServer.Raw(400, "application/json; charset=utf-8",
                    BankStubServer.GSON.toJson(res).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        // GET uploads/<id>_<type>.<ext>: the kept file with its content type.
        s.prefix("uploads/", r -> d.documents.stream().filter(x -> x.document_path.equals(r.path)).findFirst()
                .<Object>map(x -> new BankStubServer.Raw(200, x.contentType, x.bytes)).orElseGet(BankStubServer::notFound));
    }

    private static Object keep(BankData d, int userId, String type, BankStubServer.Part file) {
        Customer c = d.customer(userId);
        if (c == null) return fail("Пользователь не найден");
        if (!type.matches("[A-Za-z0-9_-]+")) return fail("Неверный тип документа");
        if (file == null || file.bytes.length == 0) return fail("Файл не получен");
        String ct = file.contentType.toLowerCase();
        if (!ct.startsWith("image/")) return fail("Разрешены только изображения (JPG / PNG)");
        String name = file.filename == null ? "" : file.filename.toLowerCase();
        String ext = name.matches(".*\\.(png|jpe?g|webp|gif)$") ? name.substring(name.lastIndexOf('.') + 1)
                : ct.contains("png") ? "png" : "jpg";
        Doc doc = d.documentsOf(userId).stream().filter(x -> x.type.equals(type)).findFirst().orElse(null);
        if (doc == null) { doc = new Doc(); doc.user_id = userId; doc.type = type; d.documents.add(doc); }
        doc.document_path = "uploads/" + userId + "_" + type + "." + ext;
        doc.contentType = ct.equals("image/*") ? (ext.equals("png") ? "image/png" : "image/jpeg") : ct;
        doc.bytes = file.bytes;
        return ok("message", "Документ загружен", "path", doc.document_path);
    }
}
