/*
 * Keeps translated user-facing messages in one static HashMap per language, each keyed by an
 * English phrase, plus a localization field that refers to whichever map is active. Each setter
 * builds a brand-new map for its language with a run of put calls and stores it in that language's
 * field. setEnglishStrings is the only setter that also points localization at the map it built;
 * every other setter leaves localization untouched. getLocalizationString reads localization at
 * call time, so the active language is whatever map that field refers to when the lookup runs.
 * Until a filled table is made active, localization is an empty map and every lookup returns null.
 */
package com.cymelia.pnp.android.util;

import java.util.HashMap;

/**
 * Has only static members, so one set of tables is shared by all code in the process rather than
 * one per instance. Every field is public and can be read or reassigned from outside.
 */
public class Localiz {
 	/**
 	 * Active table used by getLocalizationString. It holds a reference to one of the language
 	 * maps, not a copy. After setEnglishStrings it is the same object as english, so a put into
 	 * english shows through it at once. It begins as its own empty map, separate from all the
 	 * language fields, so lookups made before any table is assigned find nothing and return null.
 	 */
 	public static HashMap<String,String> localization = new HashMap<String,String>();
	/**
	 * Empty at class load; setEnglishStrings replaces it with a new filled map each time it runs.
	 * Its values are the English display text, which for several keys differs from the key itself.
	 */
	public static HashMap<String,String> english = new HashMap<String,String>();
	/**
	 * Like each language field here, starts as an empty map and stays empty until its setter runs.
	 * Reading it early gives null for every key rather than an error.
	 */
	public static HashMap<String,String> spanish = new HashMap<String,String>();
	public static HashMap<String,String> turkish = new HashMap<String,String>();
	/**
	 * Filled only by setRomanianStrings, which replaces the map rather than adding to it.
	 */
	public static HashMap<String,String> Romanian = new HashMap<String,String>();
	/**
	 * Filled only by setpolishStrings, which likewise replaces the map on each call.
	 */
	public static HashMap<String,String> polish = new HashMap<String,String>();
	public static HashMap<String,String> hungarian = new HashMap<String,String>();
	public static HashMap<String,String> czech = new HashMap<String,String>();
	public static HashMap<String,String> portuguese = new HashMap<String,String>();
	/**
	 * Filled by setHebrewStrings. The strings are stored as written; this class does no
	 * text-direction processing on them.
	 */
	public static HashMap<String,String> hebrew = new HashMap<String,String>();

	/**
	 * Looks the key up in the map that localization refers to at the moment of the call.
	 * HashMap.get matches with String.equals, so the key must be identical in case, spaces and
	 * punctuation. With the English table active, "Ok" returns "OK", while "OK" or "Ok " return
	 * null. A null key also returns null, because no table stores one. There is no fallback to
	 * another language, so a key missing from the active table returns null and the caller has to
	 * cope with that.
	 */
	public static String getLocalizationString(String key) {
		// Returns the stored value itself. String is immutable, so a caller cannot alter a table
		// through the result.
		return localization.get(key);
	}
	
	// Fills the English table and makes it the active one.
	public static void setEnglishStrings() {
		// Builds a new map rather than clearing the old one. Repeated calls therefore drop
		// anything added to english since the previous call, and any reference taken to the
		// previous map keeps seeing the previous contents.
		english = new HashMap<String,String>();
		// Keys are matched exactly, so this one must be passed with the period running straight
		// into "File", as written; the English value repeats the key unchanged. If a key were put
		// twice in one setter, HashMap.put would keep the later value.
		english.put("Unable to download the document.File format not supported",
				"Unable to download the document.File format not supported");
		
		// Same layout as the download key above, differing only in the verb. The two are separate
		// entries, so changing one text leaves the other untouched.
		english.put("Unable to open the document.File format not supported",
		"Unable to open the document.File format not supported");
		english.put("Notification Status", "Notification Status");
		english.put("Loading", "Loading");
		english.put("No more Notifications", "No more Notifications");
		// Key and value differ here: "No Search Documents Found" displays as "No documents found".
		// Keys act as identifiers, so a caller cannot recover a key by reading the text shown.
		english.put("No Search Documents Found", "No documents found");		
		english.put("Unable to share the Discussion. Please try again", "Unable to share the Discussion. Please try again");
		english.put("Unable to share the News. Please try again", "Unable to share the News. Please try again");
		english.put("Unable to share the Document. Please try again", "Unable to share the Document. Please try again");		
		// The key keeps "comment.Please" with no space after the period. A lookup typed with a
		// space there would miss and yield null.
		english.put("Cannot post the comment.Please try again", "Cannot post the comment.Please try again");
		english.put("Downloading Document", "Downloading Document");
		english.put("Comment Status", "Comment Status");
		english.put("Opening Document", "Opening Document");
		english.put("Please wait", "Please wait");
		// The value carries a second sentence, asking the user to log in, that the short key does
		// not contain.
		english.put("No offline documents", "No offline documents. Login to application to view the documents");
		english.put("No Saved Document", "No Saved Documents");
		english.put("Add Comment", "Add Comment");
		english.put("Comment shared successfully", "Comment shared successfully");
		english.put("Unable to load the Discussion item", "Unable to load the Discussion item");
		// "Discussion" and "News" (below) are whole keys in their own right. HashMap matches
		// complete strings, so neither returns the text stored for longer keys such as "Discussion
		// Status" or "News Status".
		english.put("Discussion", "Discussion");
		english.put("No more Discussions to display", "No more Discussions to display");
		english.put("No more documents to display", "No more documents to display");
		english.put("News", "News");
		english.put("Unable to load the news item", "Unable to load the news item");
		english.put("No News/Campaigns to display", "No News/Campaigns to display");
		english.put("Unable to load the file -- No file found", "Unable to load the file -- No file found");
		english.put("Online Login Status", "Online Login Status");
		english.put("Document shared successfully", "Document shared successfully");
		english.put("Discussion Status", "Discussion Status");
		english.put("News Status", "News Status");
		english.put("Discussion shared successfully", "Discussion shared successfully");
		english.put("News shared successfully",  "News shared successfully");
		// Both the key and the value span two sentences. A lookup must reproduce every space and
		// the final period, or it returns null.
		english.put("The server could not sign you in. Make sure your user name and password are correct, and then try again.",
						"The server could not sign you in. Make sure your user name and password are correct, and then try again.");
		// The download title key and the success and failure keys on the next two lines are
		// separate entries. The success and failure keys both end in a period that a lookup must
		// include.
		english.put("Document Download Status", "Document Download Status");
		english.put("Document downloaded successfully.", "Document downloaded successfully.");
		english.put("Document download failed.", "Document download failed.");
		// The value drops the word "Status" from its key, so looking up "Offline Login Status"
		// shows "Offline Login".
		english.put("Offline Login Status", "Offline Login");
		english.put("Invalid credentials. Please re-enter the credentials.", "Invalid credentials. Please re-enter the credentials.");
		// The value is two literals joined by +, which the compiler folds into one constant
		// string. No separator is added at the join, so the text reads exactly as the two pieces
		// sit side by side. The attempt count is only wording here; this class neither counts nor
		// enforces attempts.
		english.put("Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password.",
		"Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password." +
		"If you are not an existing member of PartnerNet Portal then go to www.portal.example");
		english.put("All offline documents deleted successfully.", "All offline documents deleted successfully.");
		english.put("Set Offline Password", "Set Offline Password");
		english.put("Password Saved Successfully.", "Password Saved Successfully.");
		english.put("Unable to set offline password.Please try again", "Unable to set offline password.Please try again");
		english.put("Document Status", "Document Status");
		// The value begins with a space that the key lacks, so text joined in front of it stays
		// one space apart. The lookup still uses the key, which has no leading space.
		english.put("already exists.Do you want to download the file again?", " already exists.Do you want to download the file again?");
		// Only the value is upper-case. The key is "Ok", and looking up "OK" returns null.
		english.put("Ok", "OK");
		english.put("Cancel", "Cancel");
		english.put("Document Size", "Document Size");
		// The value ends with a space that the key lacks, so whatever is appended after it stays
		// separated. "Document Size" on the line above is a distinct key with no trailing space.
		english.put("Document Size is", "Document Size is ");
		english.put("Do you want to send an email?", "Do you want to send an email?");
		english.put("Document Deletion", "Document Deletion");
		// Ends with a space for the same reason as the size phrase, so appended text stays one
		// space apart. "Do you want to delete all offline documents?" on the next line is a
		// different, complete key.
		english.put("Do you want to delete", "Do you want to delete ");
		english.put("Do you want to delete all offline documents?", "Do you want to delete all offline documents?");
		english.put("Unable to delete all documents successfully.", "Unable to delete all documents successfully.");
		// This key has lowercase "offline" and "password", unlike "Set Offline Password" above.
		// Case matters to the lookup, so the two are not interchangeable.
		english.put("Reset offline password", "Reset offline password");
		english.put("Unable to reset offline password. Please try again", "Unable to reset offline password. Please try again");
		english.put("Document does not exist", "Document does not exist");
		english.put("Email Status", "Email Status");
		english.put("Email Sent", "Email Sent");
		english.put("Failed to send email", "Failed to send email");
		english.put("Session Status", "Session Status");
		english.put("Session Timed out", "Session Timed out");
		english.put("No more records to display", "No more records to display");
		english.put("Directory Contacts", "Directory Contacts");
		english.put("No matching records found.", "No matching records found.");
		// The key is a short label, while the value is the full sentence shown, "Please check your
		// network connection".
		english.put("Check Network Connection", "Please check your network connection");
		english.put("Network Status", "Network Status");
		english.put("Document deleted successfully.", "Document deleted successfully.");
		// Keys may be full sentences ending in a period, and that period is part of the key.
		english.put("Your phone is currently not configured to send email.", "Your phone is currently not configured to send email.");
		english.put("Data Error", "Data Error");
		// "data.Please" in the key has no space after the period and must be matched exactly.
		english.put("Error in retrieving data.Please try again", "Error in retrieving data.Please try again");		
		english.put("No offline documents to delete.", "No offline documents to delete.");
		english.put("Unable to delete a document successfully.", "Unable to delete a document successfully.");
		// Because this assignment comes after all the puts, localization keeps pointing at the
		// previous table while the new map fills. No lookup on this thread sees a partly built
		// English table, and from here on getLocalizationString reads this map.
		localization = english;
	}
	
	
	
	/**
	 * Builds the Czech table, keyed by English phrases, but does not assign localization.
	 * getLocalizationString keeps returning text from whichever table was active before, and a
	 * caller must set localization to czech to switch. If localization already referred to an
	 * earlier czech map, calling this again leaves it on that older object.
	 */
	public static void setCzechStrings() {
		// Creates a new map on each call, so repeated calls yield equal contents but a different
		// object each time.
		czech = new HashMap<String,String>();
		czech.put("Unable to download the document.File format not supported",
				"Nelze stáhnout dokument. Formát souboru není podporován");
		czech.put("Unable to open the document.File format not supported",
		"Nelze otevřít dokument. Formát souboru není podporován");
		czech.put("Loading", "nakl\u2021d\u2021n");
		czech.put("Notification Status", "Oznámení stavu");
		czech.put("No more Notifications", "Žádné další upozornění");
		czech.put("Unable to share the Discussion. Please try again", "Nelze sdílet Diskuze. Zkuste to prosím znovu");
		czech.put("Unable to share the News. Please try again", "Nelze sdílet News. Zkuste to prosím znovu");
		czech.put("Unable to share the Document. Please try again", "Nelze sdílet dokument. Zkuste to prosím znovu");		
		czech.put("Discussion Status", "Diskuse stav");
		czech.put("Cannot post the comment.Please try again", "Nemůžete zakládat komentář. Zkuste to prosím znovu");
		czech.put("News Status", "Novinky stav");
		czech.put("Discussion shared successfully", "Diskuse sdílené úspěšně");
		czech.put("News shared successfully", "Novinky sdílené úspěšně");
		czech.put("Comment Status", "Komentovat stav");
		czech.put("No Search Documents Found", "Nebyly nalezeny žádné dokumenty");
		czech.put("Downloading Document", "stažení dokumentu");
		czech.put("Opening Document", "Otevrení dokumentu");
		czech.put("Please wait", "cekejte prosím");
		czech.put("No offline documents", "nevyžadují se žádné offline dokumenty. Přihlásit se aplikaci zobrazit dokumenty");
		czech.put("No Saved Document", "Žádné ukládaných dokumentů");
		czech.put("Add Comment", "Pridat komentár");
		czech.put("Comment shared successfully", "Koment\u00e1\u0159 sdílen úspěšně");
		czech.put("Unable to load the Discussion item", "Nelze nacíst Diskuse položky");
		czech.put("Discussion", "diskuse");
		czech.put("No more Discussions to display", "Žádné další diskuse k zobrazení");
		czech.put("No more documents to display", "Žádné další dokumenty k zobrazení");
		czech.put("News", "zprávy");
		czech.put("Unable to load the news item", "Nelze nacíst novinka");
		czech.put("No News/Campaigns to display", "Pocet zpráv / kampane pro zobrazení");
		czech.put("Unable to load the file -- No file found", "Nelze nacíst soubor - Ne nalezený soubor");
		czech.put("Document shared successfully", "Dokument spolecné úspešne");
		czech.put("Online Login Status", "Online Stav prihlášení");		
		czech.put("The server could not sign you in. Make sure your user name and password are correct, and then try again.",
						"Server nemuže prihlásit dovnitr Ujistete se, že vaše uživatelské jméno a heslo jsou správné a akci opakujte.");
		czech.put("Document Download Status", "Stav Dokumenty ke stažení");
		czech.put("Document downloaded successfully.", "Dokument úspešne stažen.");
		czech.put("Document download failed.", "Dokumenty ke stažení se nezdarilo.");
		czech.put("Offline Login Status", "Offline P\u0159ihl\u00e1\u0161en\u00ed");
		czech.put("Invalid credentials. Please re-enter the credentials.", "Neplatná poverení. Zadejte znovu prihlašovací údaje.");
		czech.put("Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password.",
		"Offline \u00fa\u010det uzam\u010den po 3 ne\u00fasp\u011b\u0161n\u00fdch pokusech o p\u0159ihl\u00e1\u0161en\u00ed. Pros\u00edm p\u0159ihla\u0161te se hlavn\u00ed aplikace pro resetov\u00e1n\u00ed hesla v re\u017eimu offline. Pokud nejste st\u00e1vaj\u00edc\u00ed \u010dlen PartnerNet port\u00e1lu pak j\u00edt do www.portal.example");
		czech.put("All offline documents deleted successfully.", "Veškeré dokumenty, offline úspešne smazána.");
		czech.put("Set Offline Password", "Nastavit Offline heslo");
		czech.put("Password Saved Successfully.", "Heslo Levneji.");
		czech.put("Unable to set offline password.Please try again", "Nelze nastavit v režimu offline hesla. Zkuste to prosím znovu");
		czech.put("Document Status", "Stav dokumentu");
		// Unlike the English value, this one has no leading space, so text joined in front of it
		// needs its own separator.
		czech.put("already exists.Do you want to download the file again?", "již existuje. Chcete soubor stáhnout znovu?");
		// The value is lowercase "ok", so the same key yields "OK" from the English table but "ok"
		// from this one.
		czech.put("Ok", "ok");
		czech.put("Cancel", "zrušit");
		czech.put("Document Size", "Velikost dokumentu");
		// Has no trailing space, unlike the English value for this key, so text appended after it
		// needs its own separator.
		czech.put("Document Size is", "Velikost dokumentu je");
		czech.put("Do you want to send an email?", "Chcete poslat e-mail?");
		czech.put("Document Deletion", "Odstranení dokumentu");
		// Also lacks the trailing space that the English value carries.
		czech.put("Do you want to delete", "Chcete smazat");
		czech.put("Do you want to delete all offline documents?", "Chcete odstranit všechny off-line dokumenty?");
		czech.put("Unable to delete all documents successfully.", "Nelze smazat všechny dokumenty úspešne.");
		czech.put("Reset offline password", "Obnovit režimu offline heslo");
		czech.put("Unable to reset offline password. Please try again", "Nelze resetovat heslo v režimu offline. Zkuste to prosím znovu");
		czech.put("Document does not exist", "Dokument neexistuje");
		czech.put("Email Status", "Email stav");
		czech.put("Email Sent", "Email byl odeslán");
		czech.put("Failed to send email", "Nepodarilo se odeslat e-mail");
		czech.put("Session Status", "Stav relace");
		czech.put("Session Timed out", "Vypršel casový limit relace");
		czech.put("No more records to display", "Žádné další záznamy k zobrazení");
		czech.put("Directory Contacts", "Adresár Kontakty");
		czech.put("No matching records found.", "Nebyly nalezeny žádné odpovídající záznamy nalezeny.");
		czech.put("Check Network Connection", "Zkontrolujte pripojení k síti");
		czech.put("Network Status", "Stav síte");
		czech.put("Document deleted successfully.", "Dokument úspešne smazána.");
		czech.put("Your phone is currently not configured to send email.", "Váš telefon je v soucasné dobe není nakonfigurován pro odesílání e-mailu.");
		czech.put("Data Error", "Chyba dat");
		czech.put("Error in retrieving data.Please try again", "Chyba v nacítání dat. Zkuste to prosím znovu");
		czech.put("No offline documents to delete.", "No offline dokumenty odstranit.");
		// Last Czech entry. After the method returns, czech is fully filled but still inactive
		// unless localization is pointed at it.
		czech.put("Unable to delete a document successfully.", "Nelze vymazat dokument úspešne.");	
	}
	/**
	 * Follows the same pattern as the Czech setter: rebuilds spanish from scratch with
	 * English-phrase keys and leaves localization unchanged. Spanish text is returned only after a
	 * caller points localization at this map.
	 */
	public static void setSpanishStrings() {
		spanish = new HashMap<String,String>();
		spanish.put("Unable to download the document.File format not supported",
				"No se puede descargar el documento. Formato de archivo no admitido");
		spanish.put("Unable to open the document.File format not supported",
		"No se puede abrir el documento. Formato de archivo no admitido");
		spanish.put("Loading", "Carga");
		spanish.put("Notification Status", "Notificación de");
		spanish.put("No more Notifications", "No más Notificaciones");
		spanish.put("Unable to share the Discussion. Please try again", "No se puede compartir la discusión. Por favor, vuelve a intentarlo");
		spanish.put("Unable to share the News. Please try again", "No es posible compartir las noticias. Por favor, vuelve a intentarlo");
		spanish.put("Unable to share the Document. Please try again", "No es posible compartir el documento. Por favor, vuelve a intentarlo");		
		spanish.put("Discussion Status", "Estado Discusión");
		spanish.put("Cannot post the comment.Please try again", "No se puede enviar el comentario. Por favor, vuelve a intentarlo");
		spanish.put("News Status", "Noticias Estado");
		spanish.put("Discussion shared successfully", "Discusión compartido correctamente");
		spanish.put("News shared successfully", "Noticias compartido correctamente");
		spanish.put("Comment Status", "comentario sobre el estado");
		// As in the English table, the key "No Search Documents Found" is only an identifier; the
		// stored value reads differently.
		spanish.put("No Search Documents Found", "No hay documentos encontrados");
		spanish.put("Downloading Document", "Descargar documento");
		spanish.put("Opening Document", "documento Apertura");
		spanish.put("Please wait", "Por favor espere");		
		spanish.put("Document shared successfully", "Documento compartido correctamente");
		spanish.put("No offline documents", "hay documentos fuera de línea. Entra en la aplicación para ver los documentos");
		spanish.put("No Saved Document", "No hay documentos guardados");
		spanish.put("Add Comment", "Añadir comentario");
		spanish.put("Comment shared successfully", "Comentario compartido correctamente");
		spanish.put("Unable to load the Discussion item", "No se puede cargar el elemento de discusión");
		spanish.put("Discussion", "discusión");
		spanish.put("No more Discussions to display", "No más discusiones para mostrar");
		spanish.put("No more documents to display", "No hay más documentos para mostrar");
		spanish.put("News", "noticias");
		spanish.put("Unable to load the news item", "No se puede cargar la noticia");
		spanish.put("No News/Campaigns to display", "No hay Noticias / Campañas para mostrar");
		spanish.put("Unable to load the file -- No file found", "No se puede cargar el archivo - Archivo no encontrado");		
		// Worked lookup: with localization pointing at spanish, getLocalizationString("Online
		// Login Status") returns "Ingresar Online Estado", and any other spelling of the key
		// returns null.
		spanish.put("Online Login Status", "Ingresar Online Estado");
		spanish.put("The server could not sign you in. Make sure your user name and password are correct, and then try again.",
						"El servidor no puede iniciar sesión Asegúrese de que su nombre de usuario y la contraseña son correctos y vuelva a intentarlo.");
		spanish.put("Document Download Status", "Descargar Documento Estado");
		spanish.put("Document downloaded successfully.", "Documento descargado correctamente.");
		spanish.put("Document download failed.", "Descarga de documentos ha fallado.");
		spanish.put("Offline Login Status", "Desconectado sesión");
		spanish.put("Invalid credentials. Please re-enter the credentials.", "Credenciales no válidas. Vuelva a introducir las credenciales.");
		// The first literal ends with a space, so the constant formed by + keeps "restablecer" and
		// "su" apart. Without that space the two words would run together.
		spanish.put("Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password.",
		"Cuenta fuera de línea bloqueada tras 3 intentos fallidos de inicio de sesión. Inicie sesión en la aplicación principal para restablecer " +
		"su contraseña fuera de línea. Si no es miembro de PartnerNet Portal, vaya a www.portal.example");
		spanish.put("All offline documents deleted successfully.", "Todos los documentos fuera de línea eliminado correctamente.");
		spanish.put("Set Offline Password", "Establecer Desconectado Contraseña");
		spanish.put("Password Saved Successfully.", "Contraseña guardado correctamente.");
		spanish.put("Unable to set offline password.Please try again", "No se puede establecer contraseñas fuera de línea. Por favor, vuelve a intentarlo");
		spanish.put("Document Status", "Estado del documento");
		// Has no leading space, unlike the English value, so text joined in front needs its own
		// separator.
		spanish.put("already exists.Do you want to download the file again?", "ya existe. ¿Quieres descargar el archivo de nuevo?");
		spanish.put("Ok", "bueno");
		spanish.put("Cancel", "cancelar");
		spanish.put("Document Size", "Tamaño del documento");
		// Has no trailing space here, while the Spanish value for "Do you want to delete" below
		// keeps one.
		spanish.put("Document Size is", "Tamaño del documento es");
		spanish.put("Do you want to send an email?", "¿Quieres enviar un correo electrónico?");
		spanish.put("Document Deletion", "Eliminación de documentos");
		// Ends with a space like the English value, so text appended after it stays separated. The
		// opening inverted question mark is part of the stored text.
		spanish.put("Do you want to delete", "¿Quieres eliminar ");
		spanish.put("Do you want to delete all offline documents?", "¿Quieres eliminar todos los documentos fuera de línea?");
		spanish.put("Unable to delete all documents successfully.", "No es posible eliminar todos los documentos correctamente.");
		spanish.put("Reset offline password", "Restablecer contraseñas fuera de línea");
		spanish.put("Unable to reset offline password. Please try again", "No es posible restablecer contraseñas fuera de línea. Por favor, vuelve a intentarlo");
		spanish.put("Document does not exist", "Documento no existe");
		spanish.put("Email Status", "estado de Email");
		spanish.put("Email Sent", "Correo electrónico enviado");
		spanish.put("Failed to send email", "No se pudo enviar email");
		spanish.put("Session Status", "Estado de la sesión");
		spanish.put("Session Timed out", "Sesión Tiempo de espera agotado");
		spanish.put("No more records to display", "No hay más registros que mostrar");
		spanish.put("Directory Contacts", "Directorio de Contactos");
		spanish.put("No matching records found.", "No hay registros encontrados.");
		spanish.put("Check Network Connection", "Compruebe la conexión de red");
		spanish.put("Network Status", "Estado de la red");
		spanish.put("Document deleted successfully.", "Documento eliminado correctamente.");
		spanish.put("Your phone is currently not configured to send email.", "El teléfono no está actualmente configurado para enviar correo electrónico.");
		spanish.put("Data Error", "Error de datos");
		spanish.put("Error in retrieving data.Please try again", "Error en la recuperación de datos. Por favor, vuelve a intentarlo");
		spanish.put("No offline documents to delete.", "No hay documentos sin conexión que desea eliminar.");
		spanish.put("Unable to delete a document successfully.", "No se puede eliminar un documento correctamente.");
	}
	public static void setRomanianStrings() {
		Romanian = new HashMap<String,String>();
		Romanian.put("Unable to download the document.File format not supported",
				"Imposibilitatea de a desc\u0103rca documentul. Format de fi\u0219ier neacceptat");
		
		Romanian.put("Unable to open the document.File format not supported",
		"Imposibil pentru a deschide documentul. Format de fi\u0219ier neacceptat");
		Romanian.put("Loading", "încărcare");
		Romanian.put("Notification Status", "notificarea Stare");
		Romanian.put("No more Notifications", "Anunturi nu mai");
		// Non-ASCII characters in this value are written as escapes, so it does not depend on the
		// source file encoding.
		Romanian.put("Unable to share the Discussion. Please try again", "Imposibilitatea de a \u00eemp\u0103rt\u0103\u0219i discu\u021bii. V\u0103 rug\u0103m s\u0103 \u00eencerca\u021bi din nou");
		Romanian.put("Unable to share the News. Please try again", "Imposibilitatea de a \u00eemp\u0103rt\u0103\u0219i News. V\u0103 rug\u0103m s\u0103 \u00eencerca\u021bi din nou");
		Romanian.put("Unable to share the Document. Please try again", "Imposibilitatea de a partaja documente. V\u0103 rug\u0103m s\u0103 \u00eencerca\u021bi din nou");		
		Romanian.put("Discussion Status", "Discutii Stare");
		Romanian.put("News Status", "Stiri Starea");
		Romanian.put("Discussion shared successfully", "Dezbaterea a fost distribuita cu succes.");
		Romanian.put("News shared successfully", "Stiri \u00eemp\u0103rt\u0103\u0219it cu succes");
		Romanian.put("Comment Status", "Comentariu Stare");
		Romanian.put("Cannot post the comment.Please try again", "Nu puteti posta un comentariu. V\u0103 rug\u0103m s\u0103 \u00eencerca\u021bi din nou");
		Romanian.put("Document shared successfully", "Documentul a fost distribuit cu succes.");
		Romanian.put("No Search Documents Found", "Nu documente g\u0103site");
		Romanian.put("Downloading Document", "descarcarea documentului");
		Romanian.put("Opening Document", "deschiderea documentelor");
		Romanian.put("Please wait", "V\u0103 rug\u0103m s\u0103 a\u0219tepta\u021bi");
		Romanian.put("No offline documents", "Nu documente offline. LogheazA-te pentru aplicaTii pentru a vizualiza documente.");
		Romanian.put("No Saved Document", "Nu documentelor salvate");
		Romanian.put("Add Comment", "adauga comentariu");
		Romanian.put("Comment shared successfully", "Comentariu partajat cu succes");
		Romanian.put("Unable to load the Discussion item", "Nu se poate încarca element de discu?ie");
		Romanian.put("Discussion", "discu?ie");
		Romanian.put("No more Discussions to display", "Nu Discu?ii mult pentru a afi?a");
		Romanian.put("No more documents to display", "Nu mai multe documente pentru a afi?a");
		Romanian.put("News", "?tiri");
		Romanian.put("Unable to load the news item", "Nu se poate încarca ?tirea");
		Romanian.put("No News/Campaigns to display", "Nu sunt ?tiri / Campanii pentru a afi?a");
		Romanian.put("Unable to load the file -- No file found", "Imposibil de încarcat fi?ierul - Nu fisier gasit");		
		Romanian.put("Online Login Status", "Online Intra Stare");
		// The two literals are folded into one constant. The space ending the first piece is the
		// only separator between "de" and "utilizator".
		Romanian.put("The server could not sign you in. Make sure your user name and password are correct, and then try again.",
						"Serverul nu v-a inregistrat. Asigurati-va ca numele de " +
						"utilizator si parola sunt corecte, apoi incercati din nou.");
		Romanian.put("Document Download Status", "DescarcA document Stare");
		Romanian.put("Document downloaded successfully.", "Documentul a fost salvat.");
		Romanian.put("Document download failed.", "Salvarea documentului a esuat.");
		Romanian.put("Offline Login Status", "Offline Autentificare");
		Romanian.put("Invalid credentials. Please re-enter the credentials.", "AcreditArile invalide. VA rugAm sA re-introduceTi acreditArile.");
		// Joined the same way: the first piece ends with "parola ", and that trailing space
		// separates it from "deconectat".
		Romanian.put("Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password.",
		"Cont Offline blocat dupa 3 incercari de autentificare nereusite. Conectati-va la cerere principal pentru a reseta parola " +
		"deconectat. Dac\u0103 nu sunte\u021bi un membru existent al PartnerNet Portal apoi du-te la www.portal.example");
		Romanian.put("All offline documents deleted successfully.", "Toate documentele deconectat Sters cu succes.");
		Romanian.put("Set Offline Password", "Set Deconectat Parola");
		Romanian.put("Password Saved Successfully.", "Parola a fost salvata.");
		Romanian.put("Unable to set offline password.Please try again", "Imposibilitatea de a stabili deconectat password.Please IncercaTi din nou");
		Romanian.put("Document Status", "documentului de situaTie");
		// This value has no leading space, so text joined in front of it needs its own separator.
		Romanian.put("already exists.Do you want to download the file again?", "exists.Do deja doriTi sA descArcaTi fiSierul din nou?");
		Romanian.put("Ok", "bine");
		Romanian.put("Cancel", "anula");
		Romanian.put("Document Size", "dimensiunea documentului");
		// Neither this value nor the "Do you want to delete" value below has a trailing space, so
		// text appended after either needs its own separator.
		Romanian.put("Document Size is", "Dimensiunea documentului este");
		Romanian.put("Do you want to send an email?", "Vrei sa trimite?i un e-mail?");
		Romanian.put("Document Deletion", "Stergerea documentul");
		Romanian.put("Do you want to delete", "Nu doriTi sA StergeTi");
		Romanian.put("Do you want to delete all offline documents?", "Nu doriTi sA StergeTi toate documentele deconectat?");
		Romanian.put("Unable to delete all documents successfully.", "Imposibilitatea de a Sterge toate documentele cu succes.");
		Romanian.put("Reset offline password", "Reset conectat parola");
		Romanian.put("Unable to reset offline password. Please try again", "Imposibilitatea de a reseta parola deconectat. Va rugam sa \u00eencerca?i din nou");
		Romanian.put("Document does not exist", "Documentul nu exista");
		Romanian.put("Email Status", "E-mail Stare");
		Romanian.put("Email Sent", "e-mail trimis");
		Romanian.put("Failed to send email", "Nu pentru a trimite e-mail");
		Romanian.put("Session Status", "sesiunea Starea");
		Romanian.put("Session Timed out", "Sesiunea a expirat");
		Romanian.put("No more records to display", "Nu exista inregistrari mult pentru a afiSa");
		Romanian.put("Directory Contacts", "Director Contacte");
		Romanian.put("No matching records found.", "Nu exista inregistrari care se potrivesc gasit.");
		Romanian.put("Check Network Connection", "Verificati conexiunea.");
		Romanian.put("Network Status", "Stare reTea");
		Romanian.put("Document deleted successfully.", "Document ?ters cu succes.");
		Romanian.put("Your phone is currently not configured to send email.", "Telefonul dvs. nu este configurat pentru a trimite e-mail.");
		Romanian.put("Data Error", "Eroare de date");
		Romanian.put("Error in retrieving data.Please try again", "Eroare la regasirea datelor. Va rugam sa \u00eencerca?i din nou");
		Romanian.put("No offline documents to delete.", "Nu exista documente offline de sters.");
		Romanian.put("Unable to delete a document successfully.", "Imposibil pentru a Sterge un document de succes.");
		
	}
	/**
	 * Follows the same pattern: fills hungarian and leaves localization alone. It takes effect
	 * only once a caller points localization at it.
	 */
	public static void setHungarianStrings() {
		hungarian = new HashMap<String,String>();
		hungarian.put("Unable to download the document.File format not supported",
				"Nem lehet letölteni a dokumentumot. A fájlformátum nem támogatott");
		hungarian.put("Unable to open the document.File format not supported",
		"Nem lehet megnyitni a dokumentumot. A fájlformátum nem támogatott");
		hungarian.put("Loading", "terhel\u017ds");
		hungarian.put("Notification Status", "Bejelentési helyzet");
		hungarian.put("No more Notifications", "Nincs több Értesítések");
		hungarian.put("Unable to share the Discussion. Please try again", "Nem lehet megosztani a vita. Kérjük, próbálja újra");
		hungarian.put("Unable to share the News. Please try again", "Nem lehet megosztani a híreket. Kérjük, próbálja újra");
		hungarian.put("Unable to share the Document. Please try again", "Nem lehet megosztani a dokumentum. Kérjük, próbálja újra");
		hungarian.put("Discussion Status", "megbeszélés állapot");
		hungarian.put("News Status", "Hírek állapot");
		hungarian.put("Discussion shared successfully", "Megbeszélés megosztott sikeresen");
		hungarian.put("Cannot post the comment.Please try again", "Nem tudja elküldeni a megjegyzést. Kérjük, próbálja újra");
		hungarian.put("News shared successfully", "Hírek megosztott sikeresen");
		hungarian.put("Comment Status", "Magyarázza el az állapot");
		hungarian.put("Document shared successfully", "Dokumentum megosztott sikeresen");
		hungarian.put("No Search Documents Found", "Nem talált dokumentumok");
		hungarian.put("Downloading Document", "dokumentum letöltése");
		hungarian.put("Opening Document", "dokumentum megnyitása");
		hungarian.put("Please wait", "Kérjük, várjon");		
		hungarian.put("No offline documents", "nem nélküli dokumentumokat. Be, hogy alkalmazás megtekintéséhez dokumentumok");
		hungarian.put("No Saved Document", "Nem mentett dokumentumok");
		hungarian.put("Add Comment", "Megjegyzés hozzáadása");
		hungarian.put("Comment shared successfully", "Megjegyzés megosztása sikeresen megtörtént");
		hungarian.put("Unable to load the Discussion item", "Nem sikerült betölteni a vita tétel");
		hungarian.put("Discussion", "megbeszélés");
		hungarian.put("No more Discussions to display", "Nincs több megjeleníthető Beszélgetések");
		hungarian.put("No more documents to display", "Nincs több megjeleníthető dokumentumok");
		hungarian.put("News", "hír");
		hungarian.put("Unable to load the news item", "Nem sikerült betölteni a hír");
		hungarian.put("No News/Campaigns to display", "No News / Kampányok megjeleníteni");
		hungarian.put("Unable to load the file -- No file found", "Nem sikerült betölteni a fájl nem található fájl");		
		hungarian.put("Online Login Status", "Online belépés állapot");
		// Two literals folded into one constant. The first ends with a space, which is the only
		// separator at the join.
		hungarian.put("The server could not sign you in. Make sure your user name and password are correct, and then try again.",
						"A szerver nem tudta aláírni, hogy be " +
						"Győződjön meg arról, hogy a felhasználónév és a jelszó helyes, majd próbálja újra.");
		hungarian.put("Document Download Status", "Dokumentumok letöltése állapot");
		// Written with escapes where the neighbouring entries use literal characters. Both forms
		// become ordinary characters in the String.
		hungarian.put("Document downloaded successfully.", "A dokumentum let\u00f6lthet\u0151 sikeresen.");
		hungarian.put("Document download failed.", "Dokumentumok letöltése sikertelen.");
		hungarian.put("Offline Login Status", "Offline belépés");
		hungarian.put("Invalid credentials. Please re-enter the credentials.", "Érvénytelen adatokat. Kérjük adja meg újra az adatokat.");
		// Also joined with +. The first piece ends with a period and a space, so the two sentences
		// stay apart.
		hungarian.put("Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password.",
		"Offline számla zárolva után 3 sikertelen bejelentkezési kísérlet. Kérjük, jelentkezzen be, hogy fő alkalmazási állítani az offline jelszót. " +		
		"Ha nem egy meglévő tagja PartnerNet Portal akkor megy www.portal.example");
		hungarian.put("All offline documents deleted successfully.", "Minden aktív dokumentumok sikeresen törölve.");
		hungarian.put("Set Offline Password", "Set nélküli jelszó");
		hungarian.put("Password Saved Successfully.", "Jelszó sikeresen elmentve.");
		hungarian.put("Unable to set offline password.Please try again", "Nem lehet beállítani nélküli password.Please próbálja újra");
		hungarian.put("Document Status", "Dokumentumok állapot");
		// Has no leading space, so text joined in front needs its own separator.
		hungarian.put("already exists.Do you want to download the file again?", "már létezik. Szeretnéd ismét letölteni a fájlt?");
		hungarian.put("Ok", "rendben");
		hungarian.put("Cancel", "Mégsem");
		hungarian.put("Document Size", "Dokumentumok méret");
		hungarian.put("Document Size is", "Dokumentum méret a");
		hungarian.put("Do you want to send an email?", "Szeretnéd, hogy küldjön egy e-mailt?");
		hungarian.put("Document Deletion", "dokumentum törlése");
		// Has no trailing space, so text appended after it needs its own separator; the same holds
		// for "Document Size is" above.
		hungarian.put("Do you want to delete", "Szeretnéd törölni");
		hungarian.put("Do you want to delete all offline documents?", "Szeretnéd törölni az összes offline dokumentumokat?");
		hungarian.put("Unable to delete all documents successfully.", "Nem lehet törölni az összes dokumentumot sikeresen.");
		hungarian.put("Reset offline password", "Visszaállítása nélküli jelszó");
		hungarian.put("Unable to reset offline password. Please try again", "Nem lehet visszaállítani nélküli jelszót. Kérjük, próbálja újra");
		hungarian.put("Document does not exist", "A dokumentum nem létezik");
		hungarian.put("Email Status", "E-mail állapot");
		hungarian.put("Email Sent", "E-mail elküldve");
		hungarian.put("Failed to send email", "Nem küldött e-mailt");
		hungarian.put("Session Status", "Session állapot");
		hungarian.put("Session Timed out", "Session Időtúllépés");
		hungarian.put("No more records to display", "Nincs több rekordokat megjeleníteni");
		hungarian.put("Directory Contacts", "könyvtár Kapcsolatok");
		hungarian.put("No matching records found.", "Nem megfelelő talált bejegyzés.");
		hungarian.put("Check Network Connection", "Ellenőrizze hálózati kapcsolat");
		hungarian.put("Network Status", "Hálózat állapota");
		hungarian.put("Document deleted successfully.", "Dokumentum sikeresen törölve.");
		hungarian.put("Your phone is currently not configured to send email.", "A telefon jelenleg nincs beállítva küldjön e-mailt.");
		hungarian.put("Data Error", "adatok Hiba");
		hungarian.put("Error in retrieving data.Please try again", "Hiba az adatok lekérdezésekor. Kérjük, próbálja újra");
		hungarian.put("No offline documents to delete.", "Nem aktív dokumentumokat törölni.");
		hungarian.put("Unable to delete a document successfully.", "Nem lehet törölni a dokumentum sikeresen.");
		
	}
	/**
	 * Follows the same pattern: rebuilds turkish with English-phrase keys and does not touch
	 * localization.
	 */
	public static void setTurkishStrings() {
		turkish = new HashMap<String,String>();
		turkish.put("Unable to download the document.File format not supported",
				"Belgeyi indirmek için açılamıyor. Dosya biçimi desteklenmiyor");
		turkish.put("Unable to open the document.File format not supported",
		"Belge açılamıyor. Dosya biçimi desteklenmiyor");
		turkish.put("Loading", "yükleme");
		turkish.put("Notification Status", "bildirim Durum");
		turkish.put("No more Notifications", "Artık Bildirimler");
		turkish.put("Unable to share the Discussion. Please try again", "Tartışma paylaşmak için açılamıyor. Lütfen tekrar deneyin");
		turkish.put("Unable to share the News. Please try again", "Haber paylaşmak için açılamıyor. Lütfen tekrar deneyin");
		turkish.put("Unable to share the Document. Please try again", "Belge paylaşmak için açılamıyor. Lütfen tekrar deneyin");		
		turkish.put("Discussion Status", "Tartışma Durum");
		turkish.put("News Status", "Haberler Durum");
		turkish.put("Discussion shared successfully", "Gönderi başarıyla paylaşıldı");
		turkish.put("News shared successfully", "Haberler başarıyla paylaştı");
		turkish.put("Cannot post the comment.Please try again", "Yorum yazmak değil. Lütfen tekrar deneyin");
		turkish.put("Comment Status", "Durum Yorum");
		turkish.put("Document shared successfully", "Döküman başarıyla paylaşıldı");
		turkish.put("No Search Documents Found", "Hiçbir belge bulunamadı");
		turkish.put("Downloading Document", "Belge indirme");
		turkish.put("Opening Document", "Belge açma");		
		turkish.put("Please wait", "Lütfen bekleyin");	
		turkish.put("No offline documents", "Çevrimdışı döküman bulunamadı. Dökümanları görüntülemek için oturum açın.");
		turkish.put("No Saved Document", "Kayıtlı Belge Bulunamadı");
		turkish.put("Add Comment", "Yorum Ekle");
		turkish.put("Comment shared successfully", "Yorum başarıyla paylaştı");
		turkish.put("Unable to load the Discussion item", "Tartışma öğesi yüklenemiyor");
		turkish.put("Discussion", "İletişim");
		turkish.put("No more Discussions to display", "G\u00f6sterilecek daha Tart\u0131\u015fmalar");
		turkish.put("No more documents to display", "G\u00f6sterilecek daha fazla belge");
		turkish.put("News", "haber");
		turkish.put("Unable to load the news item", "Haber yüklenemiyor");
		turkish.put("No News/Campaigns to display", "Görüntülemek için Haberler / Kampanyalar yok");
		turkish.put("Unable to load the file -- No file found", "Dosyayı yüklenemiyor - Hiçbir dosya bulunamadı");		
		turkish.put("Online Login Status", "Online Giriş Durum");
		turkish.put("The server could not sign you in. Make sure your user name and password are correct, and then try again.",
						"Sunucu yeniden deneyin kullanıcı adınızı ve şifrenizi doğru olduğundan emin olun içeri oturum ve olamazdı.");
		turkish.put("Document Download Status", "Belge İndirme Durumu");
		// Escaped text again. It has no final period, although its English key ends in one, and a
		// lookup still needs that period in the key to match.
		turkish.put("Document downloaded successfully.", "D\u00f6k\u00fcman ba\u015far\u0131yla kar\u015f\u0131dan y\u00fcklendi");
		turkish.put("Document download failed.", "Döküman yüklenirken hata oluştu");
		turkish.put("Offline Login Status", "Çevrimdışı Giriş");
		turkish.put("Invalid credentials. Please re-enter the credentials.", "Geçersiz kimlik bilgileri. Kimlik bilgilerini yeniden girin.");
		turkish.put("Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password.",
		"Çevrimdışı hesabı 3 başarısız giriş denemesinden sonra kilitli. Çevrimdışı şifrenizi sıfırlamak için ana uygulama için lütfen giriş yapın. Eğer PartnerNet Portal mevcut bir üyesi değilseniz o zaman www.portal.example gitmek");
		turkish.put("All offline documents deleted successfully.", "Tüm çevrimdışı dökümanlar başarıyla silindi.");
		turkish.put("Set Offline Password", "Çevrimdışı şifre belirleme");
		turkish.put("Password Saved Successfully.", "Şifre başarıyla kaydedildi.");
		turkish.put("Unable to set offline password.Please try again", "Çevrimdışı şifre oluşturulamadı. Lütfen tekrar deneyin");
		turkish.put("Document Status", "Döküman Durumu");
		// Has no leading space; the value starts directly with text.
		turkish.put("already exists.Do you want to download the file again?", "daha önce kaydedilmiş.Yeniden indirmek istediğinizden eminmisiniz?");
		// Worked lookup: with localization pointing at turkish, getLocalizationString("Ok")
		// returns "Tamam", while getLocalizationString("OK") returns null.
		turkish.put("Ok", "Tamam");
		turkish.put("Cancel", "Vazgeç");
		turkish.put("Document Size", "Döküman Boyutu");
		// "Document Size" and "Document Size is" both map to the same Turkish text, so their
		// displayed values cannot be told apart.
		turkish.put("Document Size is", "Döküman Boyutu");
		turkish.put("Do you want to send an email?", "Bir e-posta göndermek istiyor musunuz?");
		turkish.put("Document Deletion", "Döküman Silme");
		// The value is a whole question ending in a question mark with no trailing space, so text
		// appended after it follows the question mark directly.
		turkish.put("Do you want to delete", "dökümanı silmek istiyor musunuz?");
		turkish.put("Do you want to delete all offline documents?", "Tüm çevrimdışı dökümanları silmek istiyor musunuz?");
		turkish.put("Unable to delete all documents successfully.", "Başarılı bir şekilde tüm belgeleri silinemiyor.");
		turkish.put("Reset offline password", "Çevrimdışı şifrenizi sıfırlayın");
		turkish.put("Unable to reset offline password. Please try again", "Çevrimdışı parola sıfırlanamadı . Lütfen tekrar deneyin");
		turkish.put("Document does not exist", "Döküman bulunamadı");
		turkish.put("Email Status", "E-posta Durum");
		turkish.put("Email Sent", "E-posta Gönderildi");
		turkish.put("Failed to send email", "E-posta gönderilemedi");
		turkish.put("Session Status", "Oturum Durum");
		turkish.put("Session Timed out", "Oturum zaman aşımına uğradı");
		turkish.put("No more records to display", "Görüntülenecek başka kayıt yok.");
		turkish.put("Directory Contacts", "Dizin kontaklar");
		turkish.put("No matching records found.", "Eşleşen bir kayıt bulunamadı");
		turkish.put("Check Network Connection", "Ağ Bağlantısını Kontrol Et");
		turkish.put("Network Status", "Ağ Durumu");
		turkish.put("Document deleted successfully.", "Döküman başarıyla silindi.");
		turkish.put("Your phone is currently not configured to send email.", "Telefonunuz e-posta göndermek için yapılandırılmamış.");
		turkish.put("Data Error", "veri Hatası");
		turkish.put("Error in retrieving data.Please try again", "Veri almak hata. Lütfen tekrar deneyin");
		turkish.put("No offline documents to delete.", "Silinecek çevrimdışı doküman bulunamadı");
		turkish.put("Unable to delete a document successfully.", "Döküman silinemedi.");
	}
	/**
	 * Follows the same pattern: builds a fresh polish map and leaves localization as it was.
	 */
	public static void setpolishStrings() {
		polish = new HashMap<String,String>();
		polish.put("Unable to download the document.File format not supported",
				"Nie można pobrać dokumentu. Format pliku nie jest obsługiwany");
		polish.put("Unable to open the document.File format not supported",
		"Nie można otworzyć dokumentu. Format pliku nie jest obsługiwany");
		polish.put("Loading", "załadunek");
		polish.put("Notification Status", "Stan Powiadomienie");
		polish.put("No more Notifications", "Nie więcej Powiadomienia");
		polish.put("Unable to share the Discussion. Please try again", "Nie można dzielić dyskusji. Proszę spróbować ponownie");
		polish.put("Unable to share the News. Please try again", "Nie można podzielić wiadomości. Proszę spróbować ponownie");
		polish.put("Unable to share the Document. Please try again", "Nie można udostępnić dokument. Proszę spróbować ponownie");
		polish.put("Discussion Status", "Stan Dyskusja");
		polish.put("News Status", "Stan wiadomości");
		polish.put("Cannot post the comment.Please try again", "Nie można opublikować komentarz. Proszę spróbować ponownie");
		polish.put("Discussion shared successfully", "Dyskusja wspólne powodzeniem");
		polish.put("News shared successfully", "Aktualności wspólne powodzeniem");
		polish.put("Comment Status", "Komentarz stan");
		polish.put("Document shared successfully", "Dokument dzieli powodzeniem");
		polish.put("No Search Documents Found", "Nie znaleziono dokumentów");
		polish.put("Downloading Document", "pobieranie dokumentu");
		polish.put("Opening Document", "Otwarcie dokumentu");		
		polish.put("Please wait", "Prosze czekac");	
		polish.put("No offline documents", "No offline dokumenty. Zaloguj się do aplikacji na dostęp do dokumentów");
		polish.put("No Saved Document", "Brak zapisanych dokumentów");
		polish.put("Add Comment", "Dodaj komentarz");
		polish.put("Comment shared successfully", "Komentarz udostępniony");
		polish.put("Unable to load the Discussion item", "Nie mozna zaladowac towar dyskusyjne");
		polish.put("Discussion", "dyskusja");
		polish.put("No more Discussions to display", "Nie wiecej Debata do wyswietlenia");
		polish.put("No more documents to display", "Zadnych dokumentów do wyswietlenia");
		polish.put("News", "aktualnosci");
		polish.put("Unable to load the news item", "Nie mozna zaladowac pozycje wiadomosci");
		polish.put("No News/Campaigns to display", "No Aktualnosci / Kampanie, aby wyswietlic");
		polish.put("Unable to load the file -- No file found", "Nie mozna zaladowac pliku - Nie znaleziono pliku");		
		polish.put("Online Login Status", "Status logowania");
		polish.put("The server could not sign you in. Make sure your user name and password are correct, and then try again.",
						"Serwer nie moze podpisac sie w. Upewnij sie, ze nazwa uzytkownika i haslo sa poprawne, a nastepnie spróbuj ponownie");
		polish.put("Document Download Status", "Stan Pobierz dokument");
		polish.put("Document downloaded successfully.", "Dokument pobrany z powodzeniem.");
		polish.put("Document download failed.", "Pobierz dokument nie.");
		polish.put("Offline Login Status", "Offline logowanie");
		polish.put("Invalid credentials. Please re-enter the credentials.", "Nieprawidlowe poswiadczenia. Prosze ponownie wprowadzic poswiadczenia.");
		polish.put("Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password.",
		"Offline Konto zablokowane po 3 nieudanych próbach logowania. Zaloguj się do głównej aplikacji zresetować w trybie offline hasło. Jeśli nie jesteś już członkiem PartnerNet Portal następnie przejdź do www.portal.example");
		polish.put("All offline documents deleted successfully.", "Wszystkie zalogowany dokumenty usunieta pomyslnie.");
		polish.put("Set Offline Password", "Ustaw Offline hasla");
		polish.put("Password Saved Successfully.", "Haslo Oszczedzisz.");
		polish.put("Unable to set offline password.Please try again", "Nie mozna ustawic w trybie offline hasla. Prosze spróbowac ponownie");
		polish.put("Document Status", "Stan dokumentu");
		// Starts with two spaces, one more than the English value, so text joined in front of it
		// is followed by two spaces.
		polish.put("already exists.Do you want to download the file again?", "  juz istnieje. Czy chcesz pobrac plik jeszcze raz?");
		polish.put("Ok", "dobrze");
		polish.put("Cancel", "anulowac");
		polish.put("Document Size", "Rozmiar dokumentu");
		// Ends with a space like the English value, so appended text stays separated.
		polish.put("Document Size is", "Rozmiar dokumentu jest ");
		polish.put("Do you want to send an email?", "Czy chcesz wyslac e-mail?");
		polish.put("Document Deletion", "Usuwanie dokumentu");
		// Has no trailing space here, unlike the English value, so appended text needs its own
		// separator.
		polish.put("Do you want to delete", "Czy chcesz usunac");
		polish.put("Do you want to delete all offline documents?", "Czy chcesz usunac wszystkie dokumenty w trybie offline?");
		polish.put("Unable to delete all documents successfully.", "Nie mozna usunac wszystkie dokumenty z powodzeniem.");
		polish.put("Reset offline password", "Resetowanie hasla w trybie offline");
		polish.put("Unable to reset offline password. Please try again", "Nie mozna zresetowac w trybie offline hasla. Prosze spróbowac ponownie");
		polish.put("Document does not exist", "Dokument nie istnieje");
		polish.put("Email Status", "Stan Email");
		polish.put("Email Sent", "e-mail wyslany");
		polish.put("Failed to send email", "Nie udalo sie wyslac e-mail");
		polish.put("Session Status", "Stan sesji");
		polish.put("Session Timed out", "Sesja Uplynal limit czasu");
		polish.put("No more records to display", "Nie ma wiecej rekordów do wyswietlenia");
		polish.put("Directory Contacts", "Katalog Kontakt");
		polish.put("No matching records found.", "Nie znaleziono pasujacych rekordów.");
		polish.put("Check Network Connection", "Sprawdz polaczenie sieciowe");
		polish.put("Network Status", "Stan sieci");
		polish.put("Document deleted successfully.", "Dokument zostal pomyslnie usuniety.");
		polish.put("Your phone is currently not configured to send email.", "Telefon nie jest obecnie skonfigurowany do wysylania e-mail.");
		polish.put("Data Error", "Blad danych");
		polish.put("Error in retrieving data.Please try again", "Blad w pobieraniu data.Please spróbuj ponownie");
		polish.put("No offline documents to delete.", "No offline dokumenty usunac.");
		polish.put("Unable to delete a document successfully.", "Nie mozna usunac dokument z powodzeniem.");
		
	}
	/**
	 * Follows the same pattern: builds a fresh portuguese map and leaves localization unchanged.
	 */
	public static void setPortugueseStrings() {
		portuguese = new HashMap<String,String>();
		portuguese.put("Unable to download the document.File format not supported",
				"Não é possível baixar o documento. Formato de arquivo não suportado");
		portuguese.put("Unable to open the document.File format not supported",
		"Não é possível abrir o documento. Formato de arquivo não suportado");
		portuguese.put("Loading", "carregamento");
		portuguese.put("Notification Status", "Estado notificação");
		portuguese.put("No more Notifications", "não mais Notificações");
		portuguese.put("Unable to share the Discussion. Please try again", "Incapaz de compartilhar a discussão. Por favor, tente novamente");
		portuguese.put("Unable to share the News. Please try again", "Incapaz de compartilhar a notícia. Por favor, tente novamente");
		portuguese.put("Unable to share the Document. Please try again", "Incapaz de partes do documento. Por favor, tente novamente");
		portuguese.put("Cannot post the comment.Please try again", "Não pode postar o comentário. Por favor, tente novamente");
		portuguese.put("Discussion Status", "discussão Estado");		
		portuguese.put("News Status", "Notícias Estado");
		portuguese.put("Discussion shared successfully", "Discussão compartilhado com sucesso");
		portuguese.put("News shared successfully", "Notícias compartilhado com sucesso");
		portuguese.put("No Search Documents Found", "Não foram encontrados documentos");
		portuguese.put("Downloading Document", "baixando Documento");
		portuguese.put("Opening Document", "abrindo Documento");	
		portuguese.put("Please wait", "espere por favor");
		portuguese.put("Comment Status", "Comente Estado");
		portuguese.put("Document shared successfully", "Documento compartilhado com sucesso");
		portuguese.put("No offline documents", "Não há documentos offline. Faça login na aplicação para visualizar os documentos.");
		portuguese.put("No Saved Document", "Não há documentos salvos");
		portuguese.put("Add Comment", "Adicionar comentário");
		portuguese.put("Comment shared successfully", "Observação compartilhada com êxito");
		portuguese.put("Unable to load the Discussion item", "Não foi possível carregar o item Discussão");
		portuguese.put("Discussion", "Discussões");
		portuguese.put("No more Discussions to display", "Não há mais discussões para mostrar");
		portuguese.put("No more documents to display", "Não há mais documentos para mostrar");
		portuguese.put("News", "notícia");
		portuguese.put("Unable to load the news item", "Não foi possível carregar a notícia");
		portuguese.put("No News/Campaigns to display", "Nenhuma notícia / Campanhas para exibir");
		portuguese.put("Unable to load the file -- No file found", "Não foi possível carregar o arquivo - No arquivo encontrado");		
		portuguese.put("Online Login Status", "Entrar on-line Estado");
		// Two literals folded into one constant. The first ends with "seu ", and that trailing
		// space separates it from "nome".
		portuguese.put("The server could not sign you in. Make sure your user name and password are correct, and then try again.",
						"O servidor não pôde assiná-lo dentro Certifique-se o seu " + 
						"nome de usuário e senha estão corretos e tente novamente.");
		portuguese.put("Document Download Status", "Document Download Estado");
		portuguese.put("Document downloaded successfully.", "Download do documento com sucesso.");
		portuguese.put("Document download failed.", "Download do documento falhou.");
		portuguese.put("Offline Login Status", "desligada Entrar");
		portuguese.put("Invalid credentials. Please re-enter the credentials.", "Credenciais inválidas. Por favor, re-introduzir as credenciais.");
		// Also joined with +. The first piece ends with a period and a space, keeping the
		// sentences apart.
		portuguese.put("Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password.",
		"Desligada conta bloqueada após 3 tentativas de login sem sucesso. Faça login para aplicação principal para redefinir sua senha offline. " +		
		"Se você não for um usuário registrado do Portal PartnerNet depois ir para www.portal.example");
		portuguese.put("All offline documents deleted successfully.", "Todos os documentos offline excluído com sucesso.");
		portuguese.put("Set Offline Password", "Definir offline senha");
		portuguese.put("Password Saved Successfully.", "Senha salva com sucesso.");
		portuguese.put("Unable to set offline password.Please try again", "Não é possível definir desligada password.Please tente novamente");
		portuguese.put("Document Status", "status do Documento");
		// Has no leading space, so text joined in front needs its own separator.
		portuguese.put("already exists.Do you want to download the file again?", "já exists.Do você deseja baixar o arquivo novamente?");
		portuguese.put("Ok", "ok");
		portuguese.put("Cancel", "cancelar");
		portuguese.put("Document Size", "Tamanho do Documento");
		// Neither this value nor "Do you want to delete" below has a trailing space.
		portuguese.put("Document Size is", "Tamanho é documento");
		portuguese.put("Do you want to send an email?", "Você quer enviar um e-mail?");
		portuguese.put("Document Deletion", "Supressão de Documentos");
		portuguese.put("Do you want to delete", "Você quer apagar");
		portuguese.put("Do you want to delete all offline documents?", "Você quer apagar todos os documentos offline?");
		portuguese.put("Unable to delete all documents successfully.", "Não é possível excluir todos os documentos com sucesso.");
		portuguese.put("Reset offline password", "Resetar senha offline");
		portuguese.put("Unable to reset offline password. Please try again", "Incapaz de redefinir a senha offline. Por favor, tente novamente");
		portuguese.put("Document does not exist", "Documento não existe");
		portuguese.put("Email Status", "Email Estado");
		portuguese.put("Email Sent", "E-mail enviado");
		portuguese.put("Failed to send email", "Falha ao enviar e-mail");
		portuguese.put("Session Status", "Estado da sessão");
		portuguese.put("Session Timed out", "Sessão expirou");
		portuguese.put("No more records to display", "Não há mais registros a serem exibidos");
		portuguese.put("Directory Contacts", "direct\u00f3rio de contactos");
		portuguese.put("No matching records found.", "Não há registros correspondentes encontrado.");
		portuguese.put("Check Network Connection", "Verifique a conexão de rede");
		portuguese.put("Network Status", "status da rede");
		portuguese.put("Document deleted successfully.", "Documento excluído com sucesso.");
		portuguese.put("Your phone is currently not configured to send email.", "Seu telefone não está actualmente configurado para enviar e-mail.");
		portuguese.put("Data Error", "Erro de dados");
		portuguese.put("Error in retrieving data.Please try again", "Erro na recuperação de dados. Por favor, tente novamente");
		portuguese.put("No offline documents to delete.", "Nenhum documento off-line para excluir.");
		portuguese.put("Unable to delete a document successfully.", "Não é possível excluir um documento com sucesso.");
	}
	public static void setHebrewStrings() {
		hebrew = new HashMap<String,String>();
		hebrew.put("Unable to download the document.File format not supported",
				"אין אפשרות להוריד את המסמך. פורמט קובץ אינו נתמך");
		hebrew.put("Unable to open the document.File format not supported",
		"אין אפשרות לפתוח את המסמך. פורמט קובץ אינו נתמך");
		hebrew.put("Loading", "טוען");
		hebrew.put("Notification Status", "סטטוס הודעה");
		hebrew.put("No more Notifications", "אין יותר הודעות");
		hebrew.put("Unable to share the Discussion. Please try again", "לא ניתן לשתף את הדיון. אנא נסה שוב");
		hebrew.put("Unable to share the News. Please try again", "לא ניתן לחלוק את החדשות. אנא נסה שוב");
		hebrew.put("Unable to share the Document. Please try again", "לא ניתן לשתף את המסמך. אנא נסה שוב");
		// The key sits on this line and its escaped value on the next. The line break is only
		// formatting inside one put call.
		hebrew.put("Cannot post the comment.Please try again",
				"\u05d0\u05d9\u05e0\u05d5 \u05d9\u05db\u05d5\u05dc \u05dc\u05e4\u05e8\u05e1\u05dd \u05ea\u05d2\u05d5\u05d1\u05d4. \u05d0\u05e0\u05d0 \u05e0\u05e1\u05d4 \u05e9\u05d5\u05d1");
		hebrew.put("Discussion Status", "סטטוס דיון");
		hebrew.put("News Status", "חדשות סטטוס");
		hebrew.put("Discussion shared successfully", "דיון משותף בהצלחה");
		hebrew.put("News shared successfully", "חדשות משותפות בהצלחה");		
		hebrew.put("Comment Status", "מצב הערה");
		hebrew.put("No Search Documents Found", "לא נמצאו מסמכים");
		hebrew.put("Downloading Document", "הורדת מסמכים");
		hebrew.put("Opening Document", "פתיחת מסמך");
		hebrew.put("Please wait", "אנא המתן");
		hebrew.put("No offline documents", "אין מסמכים מקוונים. כניסה ליישום לצפייה במסמכים");
		hebrew.put("No Saved Document", "אין מסמכים שנשמרו");
		hebrew.put("Add Comment", "הוסף תגובה");
		hebrew.put("Comment shared successfully", "בהצלחה תגובה משותפת");		
		hebrew.put("Unable to load the Discussion item", "לא ניתן לטעון את פריט הדיון");
		hebrew.put("Discussion", "דיון");
		hebrew.put("No more Discussions to display", "אין דיונים נוספים לתצוגה");		
		hebrew.put("No more documents to display", "אין מסמכים נוספים לתצוגה");
		hebrew.put("News", "חדשות");
		hebrew.put("Unable to load the news item",
				"\u05dc\u05d0 \u05e0\u05d9\u05ea\u05df \u05dc\u05d8\u05e2\u05d5\u05df \u05d0\u05ea \u05d4\u05d9\u05d3\u05d9\u05e2\u05d4");
		hebrew.put("No News/Campaigns to display", "אין חדשות / קמפיינים להצגה");		
		hebrew.put("Unable to load the file -- No file found", "לא ניתן לטעון את הקובץ - לא נמצא קובץ");
		hebrew.put("Online Login Status", "מצב כניסה באינטרנט");
		// The whitespace after the comma lies outside the literal and does not change the key.
		hebrew.put("The server could not sign you in. Make sure your user name and password are correct, and then try again.",				
		"\u05d4\u05e9\u05e8\u05ea \u05dc\u05d0 \u05d9\u05db\u05d5\u05dc \u05dc\u05d7\u05ea\u05d5\u05dd \u05dc\u05da \u05e4\u05e0\u05d9\u05de\u05d4 \u05d5\u05d3\u05d0 \u05d0\u05ea \u05e9\u05dd \u05d4\u05de\u05e9\u05ea\u05de\u05e9 \u05d5\u05d4\u05e1\u05d9\u05e1\u05de\u05d4 \u05e9\u05dc\u05da \u05e0\u05db\u05d5\u05e0\u05d9\u05dd, \u05d5\u05dc\u05d0\u05d7\u05e8 \u05de\u05db\u05df \u05e0\u05e1\u05d4 \u05e9\u05d5\u05d1.");
		hebrew.put("Document Download Status", "מצב הורדת מסמך");
		hebrew.put("Document downloaded successfully.", "מסמך הורד בהצלחה.");
		hebrew.put("Document shared successfully", "שיתוף מסמך הסתיים בהצלחה.");
		hebrew.put("Document download failed.", "מסמך ההורדה נכשלה.");
		hebrew.put("Offline Login Status", "כניסת מנותק");
		hebrew.put("Invalid credentials. Please re-enter the credentials.", "האישורים לא חוקיים. הזן מחדש את האישורים.");

		// Two literals joined with +. The first ends with a period and a space, so the second
		// sentence stays separated in the folded constant.
		hebrew.put("Offline account locked after 3 unsuccessful login attempts. Please login to main application to reset your offline password.",
		"\u05e0\u05e2\u05dc \u05d7\u05e9\u05d1\u05d5\u05df \u05de\u05e0\u05d5\u05ea\u05e7 \u05dc\u05d0\u05d7\u05e8 3 \u05e0\u05d9\u05e1\u05d9\u05d5\u05e0\u05d5\u05ea \u05d4\u05ea\u05d7\u05d1\u05e8\u05d5\u05ea \u05db\u05d5\u05e9\u05dc\u05d5\u05ea. \u05d0\u05e0\u05d0 \u05d4\u05d9\u05e8\u05e9\u05dd \u05dc\u05d9\u05d9\u05e9\u05d5\u05dd \u05e2\u05d9\u05e7\u05e8\u05d9 \u05db\u05d3\u05d9 \u05dc\u05d0\u05e4\u05e1 \u05d0\u05ea \u05d4\u05e1\u05d9\u05e1\u05de\u05d4 \u05e9\u05dc\u05da \u05de\u05e0\u05d5\u05ea\u05e7. " +
		"\u05d0\u05dd \u05d0\u05ea\u05d4 \u05dc\u05d0 \u05d7\u05d1\u05e8 \u05e9\u05dc PartnerNet \u05e7\u05d9\u05d9\u05dd \u05e4\u05d5\u05e8\u05d8\u05dc \u05d5\u05d0\u05d6 \u05dc\u05dc\u05db\u05ea \u05dcwww.portal.example");
		hebrew.put("All offline documents deleted successfully.", "כל המסמכים מקוונים נמחקו בהצלחה.");
		hebrew.put("Set Offline Password",
				"\u05d4\u05d2\u05d3\u05e8\u05ea \u05e1\u05d9\u05e1\u05de\u05d0 \u05de\u05e0\u05d5\u05ea\u05e7");
		hebrew.put("Password Saved Successfully.", "סיסמא נשמרה בהצלחה.");
		hebrew.put("Unable to set offline password.Please try again",
				"\u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05d4\u05d2\u05d3\u05d9\u05e8 \u05e1\u05d9\u05e1\u05de\u05d0 \u05dc\u05d0 \u05de\u05e7\u05d5\u05d5\u05e0\u05ea. \u05d0\u05e0\u05d0 \u05e0\u05e1\u05d4 \u05e9\u05d5\u05d1");
		hebrew.put("Document Status", "מסמך סטטוס");
		// Starts with a space, as the English value does, so text joined in front stays separated.
		hebrew.put("already exists.Do you want to download the file again?", " כבר קיים. האם אתה רוצה להוריד את הקובץ שוב?");
		hebrew.put("Ok", "בסדר");
		hebrew.put("Cancel", "לבטל");
		hebrew.put("Document Size", "גודל מסמך");
		// Ends with a space like the English value, keeping appended text apart. "Do you want to
		// delete" below has the same form.
		hebrew.put("Document Size is", "גודל מסמך הוא ");
		hebrew.put("Do you want to send an email?", ". האם ברצונך לשלוח דואר אלקטרוני?");
		hebrew.put("Document Deletion", "מסמך מחיקה");
		hebrew.put("Do you want to delete", "האם ברצונך למחוק ");
		hebrew.put("Do you want to delete all offline documents?", "האם ברצונך למחוק את כל המסמכים מקוונים?");
		hebrew.put("Unable to delete all documents successfully.", "אין אפשרות למחוק את כל המסמכים בהצלחה.");
		hebrew.put("Reset offline password", "איפוס סיסמא");
		hebrew.put("Unable to reset offline password. Please try again", "הצליח לאפס את הסיסמה לא מקוונת. אנא נסה שוב");		
		hebrew.put("Document does not exist", "מסמך אינו קיימת");
		hebrew.put("Email Status", "סטטוס אימייל");
		hebrew.put("Email Sent", "דואל שנשלח");
		hebrew.put("Failed to send email", "נכשל ניסיון לשלוח דואר אלקטרוני");
		hebrew.put("Session Status", "מצב מושב");
		hebrew.put("Session Timed out", "זמן שהוקצב למושב");		
		hebrew.put("No more records to display", "שום מסמכים נוספים לתצוגה");
		hebrew.put("Directory Contacts",
				"\u05d0\u05e0\u05e9\u05d9 \u05e7\u05e9\u05e8 \u05e9\u05dc \u05e1\u05e4\u05e8\u05d9\u05d9\u05d4");
		hebrew.put("No matching records found.", "לא נמצא רשומים תואם.");
		hebrew.put("Check Network Connection", "אנא בדוק את חיבור הרשת שלך");
		hebrew.put("Network Status", "מצב רשת");
		hebrew.put("Document deleted successfully.", "מסמך נמחק בהצלחה.");
		hebrew.put("Your phone is currently not configured to send email.", "הטלפון שלך הוא כרגע לא מוגדר לשלוח דואר אלקטרוני.");		
		hebrew.put("Data Error", "נתונים שגיאיים.");
		hebrew.put("Error in retrieving data.Please try again", "שגיאה באחזור נתונים. אנא נסה שוב.");
		hebrew.put("No offline documents to delete.", "אף מסמך לא מקוון כדי למחוק.");
		// Last Hebrew entry. As with the other non-English setters, the finished map becomes
		// visible through getLocalizationString only after a caller assigns it to localization.
		hebrew.put("Unable to delete a document successfully.",
				"\u05d0\u05d9\u05df \u05d0\u05e4\u05e9\u05e8\u05d5\u05ea \u05dc\u05de\u05d7\u05d5\u05e7 \u05d0\u05ea \u05de\u05e1\u05de\u05da \u05d1\u05d4\u05e6\u05dc\u05d7\u05d4.");
	}
}
