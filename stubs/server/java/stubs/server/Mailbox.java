/*
 * Stand-in for the bank's backend, written for tests and runs (not the bank's code).
 * Mailbox: the secure-mail service (/ws/mail, dispatched by the "webservice" parameter as the app's
 * mail requests send it). Folder ids: inbox=1, sent=2, trash=3, deleted=4, archive=5.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.BankState.*;
import static stubs.server.XmlApi.*;

final class Mailbox {

    private Mailbox() {}

    static final String[] FOLDERS = {null, "inbox", "sent", "trash", "deleted", "archive"};
    static final String[] LABELS = {null, "Boite de reception", "Messages envoyes", "Corbeille", "Supprimes", "Archives"};

    static String folderName(String idOrName) {
        if (idOrName == null) return null;
        for (int k = 1; k < FOLDERS.length; k++) if (FOLDERS[k].equalsIgnoreCase(idOrName) || String.valueOf(k).equals(idOrName.trim())) return FOLDERS[k];
        return null;
    }

    static BankServer.Answer handle(BankServer s, Map<String, Object> c, BankServer.Req r) {
        List<Map<String, Object>> mails = list(c, "mails");
        String ws = r.p("webservice", "");
        switch (ws) {
            case "get_folders_list": return folders(mails);
            case "get_folder_mails": return folderMails(s, mails, r);
            case "get_last_unread_mail": return lastUnread(mails);
            case "get_conversations": return conversations(s, mails, r);
            case "get_conversation_mails": return conversationMails(mails, r);
            case "send": return send(s, c, mails, r);
            case "move_conversation": return move(mails, r);
            case "archive":
            case "restore":
            case "delete": return moveMail(mails, ws, r);
            case "download_attachment": return download(mails, r);
            case "set_as_read": {
                for (Map<String, Object> m : mails) if (str(m.get("id")).equals(r.p("mail_id"))) { m.put("read", true); return done(ok()); }
                return error(30, "Message inconnu.");
            }
            case "set_conversation_as_read": {
                int n = 0;
                for (Map<String, Object> m : mails) if (str(m.get("conversation")).equals(r.p("conversationid"))) { m.put("read", true); n++; }
                return n > 0 ? done(ok()) : error(30, "Conversation inconnue.");
            }
            case "subscribe":
                map(c, "settings").put("mailSubscribed", true);
                return done(envelope(0, "Service de messagerie active."));
            case "get_bank_parameters": return bankParameters(s, c);
            default: return error(404, "Service de messagerie inconnu: " + ws);
        }
    }

    static List<Map<String, Object>> inFolder(List<Map<String, Object>> mails, String folder) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : mails) if (str(m.get("folder")).equals(folder)) out.add(m);
        sort(out, "date", true);
        return out;
    }

    static BankServer.Answer folders(List<Map<String, Object>> mails) {
        StringBuilder x = ok();
        x.append("<MailFoldersList><folders_list>");
        for (int k = 1; k < FOLDERS.length; k++) {
            List<Map<String, Object>> in = inFolder(mails, FOLDERS[k]);
            int unread = 0;
            for (Map<String, Object> m : in) if (!bool(m.get("read"))) unread++;
            x.append("<folder>");
            tag(x, "folder_id", k);
            tag(x, "label", LABELS[k]);
            tag(x, "nb_total_item", in.size());
            tag(x, "nb_unread_msg", unread);
            x.append("</folder>");
        }
        x.append("</folders_list></MailFoldersList>");
        return done(x);
    }

    static void mail(StringBuilder x, Map<String, Object> m, String readTag) {
        x.append("<mail>");
        tag(x, "IdMail", m.get("id"));
        tag(x, "conversationid", m.get("conversation"));
        tag(x, "objet", m.get("subject"));
        tag(x, "date", m.get("date"));
        tag(x, "message", m.get("message"));
        tag(x, "emetteur", m.get("from"));
        tag(x, "emetteurId", num(m.get("fromId"), -1));
        tag(x, "destinataire", m.get("to"));
        String f = str(m.get("folder"));
        tag(x, "envoye", f.equals("sent") ? "1" : "0");
        tag(x, "supprime", f.equals("deleted") || f.equals("trash") ? "1" : "0");
        tag(x, "archive", f.equals("archive") ? "1" : "0");
        tag(x, "brouillon", "0");
        tag(x, "CDCversClient", bool(m.get("fromBank")) ? "1" : "0");
        tag(x, readTag, bool(m.get("read")) ? "1" : "0");
        List<Map<String, Object>> files = list(m, "attachments");
        tag(x, "nombrePJ", files.size());
        if (!files.isEmpty()) {
            x.append("<Attachments>");
            for (Map<String, Object> a : files) {
                x.append("<Attachment>");
                tag(x, "filename", a.get("filename"));
                tag(x, "guid", a.get("guid"));
                tag(x, "size", str(a.get("data")).length());
                tag(x, "contentType", a.get("contentType"));
                x.append("</Attachment>");
            }
            x.append("</Attachments>");
        }
        x.append("</mail>");
    }

    /** get_folder_mails: folder_id, nb_mails_per_page, starting_item (1-based). */
    static BankServer.Answer folderMails(BankServer s, List<Map<String, Object>> mails, BankServer.Req r) {
        String folder = folderName(r.p("folder_id"));
        if (folder == null) return error(31, "Dossier inconnu.");
        List<Map<String, Object>> in = inFolder(mails, folder);
        if (in.isEmpty()) return error(1010, "Ce dossier est vide.");
        int per = r.i("nb_mails_per_page", s.state.pageSize());
        int start = Math.max(1, r.i("starting_item", 1));
        StringBuilder x = ok();
        for (int k = start - 1; k < Math.min(in.size(), start - 1 + per); k++) mail(x, in.get(k), "lu");
        return done(x);
    }

    static BankServer.Answer lastUnread(List<Map<String, Object>> mails) {
        StringBuilder x = ok();
        int unread = 0;
        Map<String, Object> last = null;
        for (Map<String, Object> m : inFolder(mails, "inbox")) {
            if (!bool(m.get("read"))) {
                unread++;
                if (last == null) last = m;
            }
        }
        tag(x, "unread_mail_count", unread);
        if (last != null) mail(x, last, "Lu");
        return done(x);
    }

    /** Conversations of a folder, newest first, paged by recoverykey (offset) and limit. */
    static BankServer.Answer conversations(BankServer s, List<Map<String, Object>> mails, BankServer.Req r) {
        String folder = folderName(r.p("folder"));
        if (folder == null) return error(31, "Dossier inconnu.");
        Map<String, List<Map<String, Object>>> byConv = new LinkedHashMap<>();
        for (Map<String, Object> m : inFolder(mails, folder)) byConv.computeIfAbsent(str(m.get("conversation")), k -> new ArrayList<>()).add(m);
        List<String> ids = new ArrayList<>(byConv.keySet());
        if ("1".equals(r.p("reverse"))) java.util.Collections.reverse(ids);
        int offset = r.i("recoverykey", 0);
        int limit = r.i("limit", s.state.pageSize());
        int end = Math.min(ids.size(), offset + limit);
        StringBuilder x = ok();
        x.append("<conversationsList>");
        tag(x, "hasmoreresults", end < ids.size() ? "1" : "0");
        tag(x, "recoverykey", end);
        for (int k = offset; k < end; k++) {
            List<Map<String, Object>> conv = byConv.get(ids.get(k));
            Map<String, Object> first = conv.get(conv.size() - 1);
            int unread = 0;
            for (Map<String, Object> m : conv) if (!bool(m.get("read"))) unread++;
            x.append("<conversation>");
            tag(x, "conversationid", ids.get(k));
            tag(x, "id", ids.get(k));
            tag(x, "totalMails", conv.size());
            tag(x, "hasunreadmails", unread > 0 ? "1" : "0");
            tag(x, "totalUnreadMails", unread);
            tag(x, "hasattachments", "0");
            tag(x, "firstSender", first.get("from"));
            tag(x, "isFirstSenderCDC", bool(first.get("fromBank")) ? "1" : "0");
            mail(x, conv.get(0), "Lu");
            x.append("</conversation>");
        }
        x.append("</conversationsList>");
        return done(x);
    }

    static BankServer.Answer conversationMails(List<Map<String, Object>> mails, BankServer.Req r) {
        String conv = r.p("conversationid", "");
        List<Map<String, Object>> in = new ArrayList<>();
        for (Map<String, Object> m : mails) if (str(m.get("conversation")).equals(conv)) in.add(m);
        if (in.isEmpty()) return error(30, "Conversation inconnue.");
        sort(in, "date", !"1".equals(r.p("reverse")));
        StringBuilder x = ok();
        tag(x, "hasmoreresults", "0");
        x.append("<mailsList>");
        for (Map<String, Object> m : in) mail(x, m, "Lu");
        x.append("</mailsList>");
        return done(x);
    }

    /** Sends a mail to the advisor: it goes to "sent", in the answered mail's conversation or a new one. */
    static BankServer.Answer send(BankServer s, Map<String, Object> c, List<Map<String, Object>> mails, BankServer.Req r) {
        String subject = r.p("subject", "").trim();
        String message = r.p("message", "").trim();
        if (subject.isEmpty() || message.isEmpty()) return error(32, "L'objet et le message sont obligatoires.");
        String conversation = null;
        String answered = r.p("answered_mail_id");
        if (answered != null) {
            for (Map<String, Object> m : mails) if (str(m.get("id")).equals(answered)) conversation = str(m.get("conversation"));
            if (conversation == null) return error(30, "Message inconnu.");
        }
        int id = s.state.newId();
        if (conversation == null) conversation = String.valueOf(id);
        Map<String, Object> adv = map(s.state.root, "advisor");
        Map<String, Object> m = Json.obj("id", (long) id, "conversation", conversation, "folder", "sent", "subject", subject,
            "date", today(), "from", c.get("name"), "fromId", 1L, "to", adv.get("name"), "fromBank", false, "read", true,
            "message", message);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().startsWith("attachment:")) continue;
            String name = e.getKey().substring("attachment:".length());
            list(m, "attachments").add(Json.obj("filename", name, "guid", "PJ" + s.state.newId(), "data", e.getValue(),
                "contentType", r.p("attachment-type:" + name, "application/octet-stream")));
        }
        mails.add(m);
        StringBuilder x = ok();
        tag(x, "inserted_mail_id", id);
        return done(x);
    }

    /** One mail (mail_id) to archive, back to the inbox, or to the trash (remove_definitively=1: deleted). */
    static BankServer.Answer moveMail(List<Map<String, Object>> mails, String ws, BankServer.Req r) {
        for (Map<String, Object> m : mails) {
            if (!str(m.get("id")).equals(r.p("mail_id"))) continue;
            String home = bool(m.get("fromBank")) ? "inbox" : "sent";
            m.put("folder", ws.equals("archive") ? "archive" : ws.equals("restore") ? home : "1".equals(r.p("remove_definitively")) ? "deleted" : "trash");
            return done(ok());
        }
        return error(30, "Message inconnu.");
    }

    /** An attachment (guid) of one of the customer's mails, as a file. */
    static BankServer.Answer download(List<Map<String, Object>> mails, BankServer.Req r) {
        for (Map<String, Object> m : mails) {
            for (Map<String, Object> a : list(m, "attachments")) {
                if (!str(a.get("guid")).equals(r.p("guid"))) continue;
                return new BankServer.Answer(200, str(a.get("contentType")), str(a.get("data")).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1),
                    "attachment; filename=\"" + a.get("filename") + "\"");
            }
        }
        return error(33, "Piece jointe introuvable.");
    }

    /** The mail service's settings: the advisor as recipient, the subjects, attachments, subscription. */
    static BankServer.Answer bankParameters(BankServer s, Map<String, Object> c) {
        Map<String, Object> adv = map(s.state.root, "advisor");
        String[] names = str(adv.get("name")).split(" ", 2);
        StringBuilder x = ok();
        x.append("<AvailableRecipientsList><Recipient>");
        tag(x, "recipient_id", num(adv.get("id"), 1));
        tag(x, "status", "1");
        tag(x, "first_name", names[0]);
        tag(x, "family_name", names.length > 1 ? names[1] : "");
        tag(x, "agency_code", c.get("branch"));
        tag(x, "label", "Votre conseiller");
        x.append("</Recipient></AvailableRecipientsList><FormatedSubjectMailsList>");
        int k = 0;
        for (Object subject : list(s.state.root, "mailSubjects")) {
            x.append("<subject>");
            tag(x, "label", subject);
            tag(x, "value", ++k);
            tag(x, "groupid", "1");
            x.append("</subject>");
        }
        // The compose form lists the subjects under their group (MailFormFragment.buildSubjectItems).
        x.append("</FormatedSubjectMailsList><groupList><group>");
        tag(x, "groupid", "1");
        tag(x, "label", "Mes demandes");
        x.append("</group></groupList><AttachmentParameters>");
        tag(x, "AttachmentEnabled", "1");
        tag(x, "attachmentFormatCheckingEnabled", "1");
        tag(x, "Extensions", "pdf,jpg,jpeg,png");
        tag(x, "CheckAttachment", "1");
        tag(x, "CheckAttachmentCount", "1");
        tag(x, "MaxAttachmentCount", 3);
        tag(x, "CheckPerFileAttachmentSize", "1");
        tag(x, "MaxAttachmentSize", 5 * 1024 * 1024);
        x.append("</AttachmentParameters>");
        tag(x, "DisplayUsageRestrictions", "0");
        tag(x, "customer_has_subscribed", map(c, "settings").get("mailSubscribed") == null || bool(map(c, "settings").get("mailSubscribed")) ? "1" : "0");
        return done(x);
    }

    static BankServer.Answer move(List<Map<String, Object>> mails, BankServer.Req r) {
        String from = folderName(r.p("currentfolder"));
        String to = folderName(r.p("destinationfolder"));
        if (from == null || to == null) return error(31, "Dossier inconnu.");
        int n = 0;
        for (Map<String, Object> m : mails) {
            if (str(m.get("conversation")).equals(r.p("conversationid")) && str(m.get("folder")).equals(from)) {
                m.put("folder", to);
                n++;
            }
        }
        return n > 0 ? done(ok()) : error(30, "Conversation inconnue dans ce dossier.");
    }
}
