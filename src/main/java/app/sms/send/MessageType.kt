package app.sms.send

/** What a send is: the user's own message, or a forward made by a rule. */
enum class MessageType { PERSONAL, FORWARD }
