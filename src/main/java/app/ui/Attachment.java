package app.ui;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * classe pour les pieces jointes de messagerie
 */
public class Attachment implements Serializable
{
    //Version de serialisation
    private static final long serialVersionUID = 1L;

    //Le nom du fichier
    private String filename = null;

    //La taille du fichier
    private double size;

    //Le guid
    private String guid = null;

    //L'url guid
    private String urlGnf = null;

    //Le type de contenu
    private String contentType = null;

    //Le site concerné
    private String gnfsite = null;

    //Le chemin de la pièce jointe sur le stockage
    private String absolutePath = null;

    //L'url de la pièce jointe
    private transient Uri uri = null;

    //Le tableau de bytes du fichier si l'attachement doit être retourné dans le flux
    private byte[] bytes;

    /**
     * Constructeur
     */
    public Attachment()
    {
        // Logs at verbose level on every construction, including each one made through setters.
        AppLogger.INSTANCE.verbose("Attachment cree (constructeur)");
    }

    public String getFilename()
    {
        return this.filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    public double getSize()
    {
        return this.size;
    }

    public void setSize(double size)
    {
        this.size = size;
    }

    public String getGuid()
    {
        return this.guid;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public String getUrlGnf()
    {
        return this.urlGnf;
    }

    public void setUrlGnf(String urlGnf)
    {
        this.urlGnf = urlGnf;
    }

    public String getContentType()
    {
        return this.contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getGnfsite()
    {
        return this.gnfsite;
    }

    public void setGnfsite(String gnfsite)
    {
        this.gnfsite = gnfsite;
    }

    /**
     * Retourne le chemin du fichier sur le stockage
     */
    public String getAbsolutePath()
    {
        return this.absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {  this.absolutePath = absolutePath;   }



    /**
     * Retourne l'url de la piece jointe
     */
    public Uri getUri()
    {
        return this.uri;
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    /*
     * Retourne le tableau de bytes du fichier si l'attachement doit être retourné dans le flux
     */
    public byte[] getBytes()
    {
        // Returns the stored array itself, so changes made by the caller affect this attachment.
        return this.bytes;
    }

    /**
     * Enregistre le tableau de bytes du fichier
     *
     * @param bytes : tableau de bytes correspondant au fichier
     */
    public void setBytes(byte[] bytes)
    {
        this.bytes = bytes;
    }

    /**
     * Retourne l'extension du fichier
     */
    public String getExtension()
    {
        // The filename must be set. Returns the text after the last dot, lowercased with
        // Locale.ENGLISH so the result does not depend on the device locale. For example,
        // "Report.Final.PDF" gives "pdf", "notes" gives "" and "archive." gives "".
        return this.filename.contains(".") ? this.filename.substring(this.filename.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH) : "";
    }

    /**
     * Two attachments are equal when filename and absolutePath are both equal, where two nulls
     * count as equal. Size, guid, uri, content type and bytes are ignored.
     */
    @Override
    public boolean equals(Object objectAnalyzed)
    {
        if(this == objectAnalyzed)
        {
            return true;
        }
        if(!(objectAnalyzed instanceof Attachment))
        {
            return false;
        }
        Attachment attachment = (Attachment) objectAnalyzed;
        // A null filename matches only another null filename.
        if(this.filename != null ? !this.filename.equals(attachment.filename) : attachment.filename != null)
        {
            return false;
        }
        return this.absolutePath != null ? this.absolutePath.equals(attachment.absolutePath) : attachment.absolutePath == null;
    }

    @Override
    public int hashCode()
    {
        int result = this.filename != null ? this.filename.hashCode() : 0;
        return 31 * result + (this.absolutePath != null ? this.absolutePath.hashCode() : 0);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        out.writeObject(this.uri != null ? this.uri.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        String uriString = (String) in.readObject();
        this.uri = uriString != null ? Uri.parse(uriString) : null;
    }
}
