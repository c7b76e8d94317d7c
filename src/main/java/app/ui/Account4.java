package app.ui;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
public class Account4
    implements Serializable {
  private static final int DISPLAY_DIGIT = 4;
  /**
   * The account fields
   */
  private @Setter String id;
  private final Integer codeFede;
  private final String codeBank;
  private final String codeBranch;
  private final String codeRegional;
  private String userName;
  private String cin;
  private String primaryId;
  private String uniqueId;
  private ContractType contractType;
  private AccountType type;

  // Fingerprint type
  private @Setter @Getter String requiresFingerprintUpdateText = null;

  // Password type
  private @Setter
  @Getter String requiresPasswordRetypingText = null;

  private @Setter @Getter String phoneNumber;
  private @Setter @Getter String accountNumber;

  public enum AccountType {
    DEFAULT, NEW, FINGERPRINT, PIN_CODE, PASSWORD_AND_PIN_CODE, TICKET
  }

  /**
   * uniqueId is computed here only once, so a later setId changes id but leaves uniqueId as it
   * was.
   */
  public Account4(String id, String userName, String cin, String primaryId,
      String accountNumber, AccountType accountType,
      ContractType contractType, Integer codeFede, String codeBank,
      String codeBranch, String codeRegional) {
    this.id = id;
    this.userName = userName;
    this.type = accountType;
    this.cin = cin;
    this.primaryId = primaryId;
    uniqueId = FeatureFlags.isCinLoginEnabled() ? cin : id;
    this.accountNumber = accountNumber;

    this.contractType = contractType;
    this.codeFede = codeFede;
    this.codeBank = codeBank;
    this.codeBranch = codeBranch;
    this.codeRegional = codeRegional;
  }

  // Masks all but the last DISPLAY_DIGIT characters (always at least the first one)
  public static String obfuscate(final String text) {
    // text must not be null, because length() is read before any check. Example: "12345678" gives
    // offset 4 and "****5678". "abc" gives offset -1, so target becomes 1 and the result is "*bc".
    int offset = text.length() - DISPLAY_DIGIT;
    final int length = text.length();
    if (length <= 1) {
      return text;
    }
    final int target = offset <= 0 ? 1 : offset;
    return text.substring(0, target)
        .replaceAll(".", "*")
        .concat(text.substring(target, length));
  }

  /**
   * A null name yields an empty string rather than null; otherwise the words are capitalized again
   * on each call.
   */
  public String getUserName() {
    return this.userName == null ? "" :
        TextFormatter.INSTANCE.capitalizeWords(this.userName);
  }

  public String getUniqueId() {
    return uniqueId;
  }

  public AccountType getType() {
    return type;
  }

  /**
   * Any non-null text, even an empty one, counts as requiring an update.
   */
  public boolean requiresFingerprintUpdate() {
    return requiresFingerprintUpdateText != null;
  }

  public boolean requiresPasswordRetyping() {
    return requiresPasswordRetypingText != null;
  }

  public boolean hasReinforcedLogin() {
    return hasReinforcedLogin(type, uniqueId);
  }

  /**
   * True only when the type test passes and the push enrolment flow reports uniqueId as enrolled;
   * because && short-circuits, enrolment is checked only after the type test passes.
   */
  public static boolean hasReinforcedLogin(AccountType accountType,
      String uniqueId) {
    return hasReinforcedLoginType(accountType, uniqueId) &&
        PushEnrolmentFlow.Companion.isEnrolled(uniqueId);
  }

  public boolean hasReinforcedLoginType() {
    return hasReinforcedLoginType(type, uniqueId);
  }

  /**
   * && binds tighter than ||, so PIN_CODE and PASSWORD_AND_PIN_CODE qualify unconditionally, while
   * FINGERPRINT qualifies only for a non-null uniqueId for which BiometricHelper holds no key.
   */
  private static boolean hasReinforcedLoginType(AccountType accountType,
      String uniqueId) {
    return accountType == AccountType.PASSWORD_AND_PIN_CODE ||
        accountType == AccountType.PIN_CODE ||
        accountType == AccountType.FINGERPRINT && uniqueId != null &&
            !BiometricHelper.containsKey(uniqueId);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Account4)) return false;

    Account4 other = (Account4) o;

    // uniqueIds must match ignoring case, with two nulls counting as equal; while the cin login
    // flag is on, account numbers must also match ignoring case unless either one is null.
    return (this.uniqueId != null ?
        this.uniqueId.equalsIgnoreCase(other.uniqueId) :
        other.uniqueId == null) && (!FeatureFlags.isCinLoginEnabled() ||
        this.accountNumber == null ||
        other.accountNumber == null ||
        this.accountNumber.equalsIgnoreCase(other.accountNumber));
  }

  @Override
  public int hashCode() {
    // Only uniqueId, folded per character the same way equalsIgnoreCase compares them.
    if (this.uniqueId == null) return 0;
    // Example: "Ab" folds to 'a' (97) and 'b' (98), giving 31 * 97 + 98 = 3105, the same as "aB",
    // so accounts that are equal share a hash.
    int h = 0;
    for (int i = 0; i < this.uniqueId.length(); i++) {
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.uniqueId.charAt(i)));
    }
    return h;
  }

  public ContractType getContractType() {
    return this.contractType;
  }

  /**
   * This overload is picked by its ContractType argument and replaces contractType; the
   * AccountType overload below replaces type.
   */
  public void setType(ContractType contractType) {
    this.contractType = contractType;
  }

  public void setType(AccountType type) {
    this.type = type;
  }

  public void setRequiresFingerprintUpdateText(
      String requiresFingerprintUpdateText) {
    this.requiresFingerprintUpdateText = requiresFingerprintUpdateText;
  }

  public void setRequiresPasswordRetypingText(
      String requiresPasswordRetypingText) {
    this.requiresPasswordRetypingText = requiresPasswordRetypingText;
  }
}
