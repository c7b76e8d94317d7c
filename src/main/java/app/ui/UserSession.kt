/*
 * Holds an optional user list, an optional current user and a FolderModel, with value equality
 * over all three.
 */
package app.ui

class UserSession(var 	userList: ArrayList<DocumentUser>?, var currentUser: DocumentUser?, val iniResponse: FolderModel) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSession) return false

        if (userList != other.userList) return false
        if (currentUser != other.currentUser) return false
        if (iniResponse != other.iniResponse) return false

        return true
    }

    /**
     * Null fields hash as 0. Because userList and currentUser are vars, changing them alters the
     * hash of an instance already stored in a hash set or map.
     */
    override fun hashCode(): Int {
        var result = userList?.hashCode() ?: 0
        result = 31 * result + (currentUser?.hashCode() ?: 0)
        result = 31 * result + iniResponse.hashCode()
        return result
    }

    override fun toString(): String {
        return "GJ(userList=$userList, currentUser=$currentUser, iniResponse=$iniResponse)"
    }

}
