/*
 * Runs plain JUnit checks on the message and sender classifiers and the bill-text parser. It
 * covers OTP detection, sender trust and categories, amount and date patterns, and sender-code
 * normalisation. It calls the parser's regexes and mappers directly.
 */
package app

import app.bills.store.AmountMatchMapper
import app.bills.store.BillTextParser
import app.bills.store.MessageClassifier
import app.bills.store.SenderClassifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** OTP, sender trust, bill amounts and sender codes. */
class ClassifierTest {
    @Test
    fun classifiesAMessage() {
        assertTrue(MessageClassifier.isOtpMessage("Your OTP is 482913. Do not share it."))
        val trust = SenderClassifier.classify("AD-HDFCBK", "Your a/c is debited")
        assertEquals("NEUTRAL", trust.trust)
        assertTrue(trust.isDltHeader)
        assertEquals("AD", trust.operatorPrefix)
        // The amount uses Indian digit grouping, and the primary mapper turns "1,23,456.50" into
        // 123456.5.
        val amount = BillTextParser.amountDuePattern.find("Total amount due: Rs. 1,23,456.50 by 05-Jan", 0)
        assertEquals(123456.5, AmountMatchMapper.primary.invoke(amount!!))
        // Surrounding spaces and the two-letter prefix are dropped and the rest upper-cased.
        assertEquals("HDFCBK", BillTextParser.normalizeSenderCode(" vm-hdfcbk "))
        // bankNames is keyed by the normalised code, so a prefixed header still finds its bank.
        assertEquals("HDFC Bank", BillTextParser.bankNames[BillTextParser.normalizeSenderCode("VM-HDFCBK")])
    }

    @Test
    fun otpNeedsBothAKeywordAndAStandaloneCode() {
        // A keyword alone, a code with no keyword, and an 11-digit number are all rejected; a
        // "passcode" keyword with a 4-digit code is accepted.
        assertFalse(MessageClassifier.isOtpMessage("Your OTP will arrive shortly"))
        assertFalse(MessageClassifier.isOtpMessage("Ref 482913 for your order"))
        assertFalse(MessageClassifier.isOtpMessage("OTP sent to a/c 12345678901"))
        assertTrue(MessageClassifier.isOtpMessage("One-time passcode: 7788"))
    }

    @Test
    fun senderTrustLevels() {
        // A mobile-number sender writing about bank KYC is DANGER, while the same kind of sender
        // with ordinary text stays NEUTRAL.
        val spoof = SenderClassifier.classify(" +91 98765 43210 ", "Your bank KYC expires today")
        assertEquals("DANGER", spoof.trust)
        assertTrue(spoof.isMobileNumber)
        assertEquals("NEUTRAL", SenderClassifier.classify("9876543210", "See you at 6").trust)
        val govt = SenderClassifier.classify("VM-UIDAIG", "Aadhaar update")
        assertEquals("TRUSTED" to "G", govt.trust to govt.category)
        assertEquals("Registered government (G) header.", govt.reason)
        val service = SenderClassifier.classify("JD-BESCOS", "Bill generated")
        assertEquals("Registered DLT header (category S).", service.reason)
        // A ten-digit number starting with 5 gets no category and the generic reason.
        assertNull(SenderClassifier.classify("5876543210", "hello").category)
        assertEquals("Unclassified sender.", SenderClassifier.classify("5876543210", "hello").reason)
    }

    @Test
    fun billAmountsAndDates() {
        // A string with two dots is not an amount, and null input gives null rather than an
        // exception.
        assertNull(BillTextParser.parseAmount("1.2.3"))
        assertNull(BillTextParser.parseAmount(null))
        val minDue = BillTextParser.minDuePattern.find("Min amt due: Rs 500 on card", 0)!!
        // The min-due match is read with the fallback mapper, not the primary one.
        assertEquals(500.0, AmountMatchMapper.fallback.invoke(minDue))
        assertEquals("4321", BillTextParser.cardLast4Pattern.find("Card ending 4321 bill", 0)!!.groupValues[1])
        assertEquals("05-Jan", BillTextParser.dueDatePattern.find("Pay by 05-Jan to avoid late fee", 0)!!.groupValues[1].trim())
        assertTrue(BillTextParser.paymentReceivedPattern.containsMatchIn("Thank you for payment of Rs 300"))
        // These pin the table size and the first date format, so editing either list breaks this
        // test.
        assertEquals(20, BillTextParser.bankNames.size)
        assertEquals("dd MMM yyyy", BillTextParser.dateFormats.first())
        // Blank input, and a prefix followed only by symbols, both normalise to null.
        assertNull(BillTextParser.normalizeSenderCode("  "))
        assertNull(BillTextParser.normalizeSenderCode("AB-!!"))
    }
}
