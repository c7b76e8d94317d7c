/*
 * Stand-in for the bank's backend, written for tests and runs (not the bank's code).
 * Documents: the e-documents service (holders, folders, paged files, one file as base64 PDF) and the
 * RIB document (PDF, or sent by e-mail). PDFs are made here, one page of text from the state.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static stubs.server.BankState.*;
import static stubs.server.XmlApi.*;

final class Documents {

    private Documents() {}

    static BankServer.Answer route(BankServer s, Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> docs = map(c, "documents");
        switch (r.path) {
            case "/ws/documents/holders": {
                StringBuilder x = ok();
                x.append("<tabtie>");
                for (Map<String, Object> t : list(docs, "thirdParties")) {
                    x.append("<tie>");
                    tag(x, "tienum", t.get("tienum"));
                    tag(x, "tielib", t.get("tielib"));
                    x.append("</tie>");
                }
                x.append("</tabtie>");
                return done(x);
            }
            case "/ws/documents/init": return init(s, docs, r);
            case "/ws/documents/files": return files(s, docs, r);
            case "/ws/documents/file": return file(c, docs, r);
            case "/ws/documents/folders": return folders(docs, r);
            case "/ws/documents/criteria": return criteria(docs, r);
            default: return error(404, "Service inconnu " + r.path);
        }
    }

    static boolean holderOk(Map<String, Object> docs, String numtie) {
        for (Map<String, Object> t : list(docs, "thirdParties")) if (str(t.get("tienum")).equals(numtie)) return true;
        return false;
    }

    /** Folders of a holder, and the first page of files of the first folder. */
    static BankServer.Answer init(BankServer s, Map<String, Object> docs, BankServer.Req r) {
        if (!holderOk(docs, r.p("numtie", ""))) return error(50, "Titulaire inconnu.");
        List<Map<String, Object>> folders = list(docs, "folders");
        StringBuilder x = ok();
        x.append("<CInitialList>");
        tag(x, "typdos", folders.isEmpty() ? "DOC" : folders.get(0).get("type"));
        x.append("<tabfolder>");
        for (Map<String, Object> f : folders) {
            x.append("<folder>");
            tag(x, "name", f.get("label"));
            tag(x, "ref", f.get("ref"));
            x.append("</folder>");
        }
        x.append("</tabfolder>");
        if (!folders.isEmpty()) fileList(x, folders.get(0), 1, r.i("nbelemmaxbypage", s.state.pageSize()), null, null, null);
        tag(x, "idctx", "CTX-" + r.p("numtie"));
        x.append("</CInitialList>");
        return done(x);
    }

    /** Folders of a holder (CFoldersList), with the date of its oldest file. */
    static BankServer.Answer folders(Map<String, Object> docs, BankServer.Req r) {
        if (!holderOk(docs, r.p("numtie", ""))) return error(50, "Titulaire inconnu.");
        List<Map<String, Object>> folders = list(docs, "folders");
        if (folders.isEmpty()) return error(1010, "Aucun dossier.");
        String oldest = today();
        StringBuilder x = ok();
        x.append("<CFoldersList><tabfolder>");
        for (Map<String, Object> f : folders) {
            for (Map<String, Object> file : list(f, "files")) if (str(file.get("date")).compareTo(oldest) < 0) oldest = str(file.get("date"));
            x.append("<folder>");
            tag(x, "name", f.get("label"));
            tag(x, "ref", f.get("ref"));
            x.append("</folder>");
        }
        x.append("</tabfolder>");
        tag(x, "mindat", oldest);
        tag(x, "idctx", "CTX-" + r.p("numtie"));
        x.append("</CFoldersList>");
        return done(x);
    }

    /** Search criteria of folder refdos: its files' years (crit1), searched as searchval1. */
    static BankServer.Answer criteria(Map<String, Object> docs, BankServer.Req r) {
        if (!holderOk(docs, r.p("numtie", ""))) return error(50, "Titulaire inconnu.");
        for (Map<String, Object> f : list(docs, "folders")) {
            if (!str(f.get("ref")).equals(r.p("refdos"))) continue;
            java.util.TreeSet<String> years = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
            for (Map<String, Object> file : list(f, "files")) years.add(str(file.get("date")).substring(0, 4));
            StringBuilder x = ok();
            x.append("<tabcrit><crit>");
            tag(x, "typecrit", "crit1");
            tag(x, "lbl", "Annee");
            x.append("<tabvalues>");
            for (String y : years) {
                x.append("<value>");
                tag(x, "libval", y);
                tag(x, "val", y);
                x.append("</value>");
            }
            x.append("</tabvalues></crit></tabcrit>");
            return done(x);
        }
        return error(51, "Dossier inconnu.");
    }

    /** Files of folder refdos, newest first, filtered by start/end (yyyyMMdd) and searchval1, page currentpage. */
    static BankServer.Answer files(BankServer s, Map<String, Object> docs, BankServer.Req r) {
        if (!holderOk(docs, r.p("numtie", ""))) return error(50, "Titulaire inconnu.");
        Map<String, Object> folder = null;
        for (Map<String, Object> f : list(docs, "folders")) if (str(f.get("ref")).equals(r.p("refdos"))) folder = f;
        if (folder == null) return error(51, "Dossier inconnu.");
        StringBuilder x = ok();
        x.append("<CFilesList>");
        fileList(x, folder, Math.max(1, r.i("currentpage", 1)), r.i("nbelemmaxbypage", s.state.pageSize()),
            r.p("start"), r.p("end"), r.p("searchval1"));
        x.append("</CFilesList>");
        return done(x);
    }

    static void fileList(StringBuilder x, Map<String, Object> folder, int page, int per, String start, String end, String text) {
        List<Map<String, Object>> files = new ArrayList<>();
        for (Map<String, Object> f : list(folder, "files")) {
            String d = str(f.get("date"));
            if (start != null && !start.isEmpty() && d.compareTo(start.replace("-", "")) < 0) continue;
            if (end != null && !end.isEmpty() && d.compareTo(end.replace("-", "")) > 0) continue;
            if (text != null && !text.isEmpty() && !str(f.get("label")).toLowerCase().contains(text.toLowerCase()) && !d.startsWith(text)) continue;
            files.add(f);
        }
        sort(files, "date", true);
        int from = (page - 1) * per, to = Math.min(files.size(), from + per);
        tag(x, "currentpage", page);
        tag(x, "nbelemmaxbypage", per);
        tag(x, "indsui", to < files.size() ? "1" : "0");
        x.append("<tabfile>");
        for (int k = from; k < to; k++) {
            Map<String, Object> f = files.get(k);
            x.append("<file>");
            tag(x, "libfic", f.get("label"));
            tag(x, "sitgnf", "GNF");
            tag(x, "refrfl", f.get("id"));
            tag(x, "gedapn", folder.get("ref"));
            tag(x, "ficdat", f.get("date"));
            tag(x, "index", k + 1);
            x.append("</file>");
        }
        x.append("</tabfile>");
    }

    /** One document (refdos + rfl) as CGetFile/pdffile (base64). */
    static BankServer.Answer file(Map<String, Object> c, Map<String, Object> docs, BankServer.Req r) {
        for (Map<String, Object> folder : list(docs, "folders")) {
            if (!str(folder.get("ref")).equals(r.p("refdos", r.p("gedapn")))) continue;
            for (Map<String, Object> f : list(folder, "files")) {
                if (!str(f.get("id")).equals(r.p("rfl"))) continue;
                byte[] pdf = pdf(str(f.get("label")), str(c.get("name")), "Date : " + f.get("date"));
                StringBuilder x = ok();
                x.append("<CGetFile>");
                tag(x, "pdffile", Base64.getEncoder().encodeToString(pdf));
                x.append("</CGetFile>");
                return done(x);
            }
        }
        return error(52, "Document introuvable.");
    }

    /** RIB of an account as a PDF ("nb" copies are one page each). */
    static BankServer.Answer ribPdf(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> a = account(c, r.p("webid", ""));
        if (a == null || str(a.get("iban")).isEmpty()) return error(10, "Compte inconnu.");
        byte[] pdf = pdf("Releve d'identite bancaire", str(a.get("tit")), "IBAN : " + a.get("iban"), "BIC : " + a.get("bic"));
        return new BankServer.Answer(200, "application/pdf", pdf, "attachment; filename=\"RIB_" + a.get("webid") + ".pdf\"");
    }

    /** Sends an account's RIB to an e-mail address; the sending is recorded on the customer. */
    static BankServer.Answer ribSend(Map<String, Object> c, BankServer.Req r) {
        Map<String, Object> a = account(c, r.p("webid", ""));
        if (a == null || str(a.get("iban")).isEmpty()) return error(10, "Compte inconnu.");
        String email = r.p("email", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(53, "Adresse e-mail invalide.");
        list(c, "sentRibs").add(Json.obj("webid", a.get("webid"), "email", email, "message", r.p("optmsg"), "date", today()));
        return done(envelope(0, "Votre RIB a ete envoye a " + email + "."));
    }

    /** A one-page PDF with the given lines of text. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String l : lines) text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        text.append(" ET");
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            offsets[k] = pdf.length();
            pdf.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
