/*
 * Holds a ticket, the URL that consumes it and a logout URL, with value equality over all three
 * strings. equals and hashCode use the same three fields, so tickets with equal strings match in
 * sets and maps. hashCode folds the fields in the usual multiply-by-31 way.
 */
package app.ui

class CasTicket(private val ticket: String,
                private val ticketConsumerUrl: String,
                val logoutUrl: String) {

    fun getTicketConsumerUrl(): String {
        return ticketConsumerUrl
    }

    fun getTicket(): String {
        return ticket
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        // A null argument, or one of another type, fails the safe cast and returns false.
        val casTicket = other as? CasTicket ?: return false

        if (ticket != casTicket.ticket) return false
        if (ticketConsumerUrl != casTicket.ticketConsumerUrl) return false
        if (logoutUrl != casTicket.logoutUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ticket.hashCode()
        result = 31 * result + ticketConsumerUrl.hashCode()
        result = 31 * result + logoutUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "Eb(ticket=" + ticket + ", ticketConsumerUrl=" + ticketConsumerUrl + ", logoutUrl=" + logoutUrl + ")"
    }
}
