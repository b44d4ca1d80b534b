/*
 * Renders one credit's parameters and dates as a padded column of label-value rows, split by
 * section titles and faint dividers. CreditParamsColumn gets the monthly payment and dates as
 * finished text from its caller and formats only the amount itself. Each row goes through
 * InfoRowM3 or, for the status, InfoRowWithStatus. The chip colours come from the passed
 * StatusStyle, the divider colour from the passed scheme, and the row text colours from the
 * ambient MaterialTheme.
 */
package com.example.haliyakbank

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.haliyakbank.model.CreditUi
import java.util.Locale

@Composable
fun CreditParamsColumn(
    scheme: ColorScheme,
    style: StatusStyle,
    ui: CreditUi,
    monthly: String,
    createdText: String,
    showDecisionDate: Boolean,
    updatedText: String
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Параметры",
            color = scheme.onSurface,
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold)
        )
        Spacer(Modifier.height(10.dp))
        // The chip text and all three of its colours come from the same StatusStyle, not from ui,
        // so the label and its look always match.
        InfoRowWithStatus("Статус", style.title, style.bg, style.border, style.fg)
        Spacer(Modifier.height(10.dp))
        Divider(color = scheme.outline.copy(alpha = 0.16f))
        Spacer(Modifier.height(10.dp))
        // Locale.US fixes the grouping mark to a comma on any device locale, so the replace always
        // finds it: an amount of 1500000 becomes "1,500,000", then "1 500 000 ₸".
        val amountText = String.format(Locale.US, "%,d", ui.amount).replace(",", " ") + " ₸"
        InfoRowM3("Сумма кредита", amountText, true)
        Spacer(Modifier.height(10.dp))
        InfoRowM3("Срок", "${ui.months} мес")
        Spacer(Modifier.height(10.dp))
        // The monthly text is used as given; this row only appends the currency sign and does not
        // regroup its digits.
        InfoRowM3("Ежемес. платёж", "$monthly ₸", true)
        Spacer(Modifier.height(12.dp))
        Divider(color = scheme.outline.copy(alpha = 0.16f))
        Spacer(Modifier.height(12.dp))
        Text(
            text = "Даты",
            color = scheme.onSurface,
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold)
        )
        Spacer(Modifier.height(10.dp))
        InfoRowM3("Оформлен", createdText)
        // When showDecisionDate is false, both the decision row and its spacer are left out, and
        // updatedText is not shown.
        if (showDecisionDate) {
            Spacer(Modifier.height(10.dp))
            // The match ignores case, so "Approved" and "APPROVED" both give Одобрен; any other
            // status, including an empty or unknown one, is labelled Отклонён.
            val isApproved = ui.rawStatus.lowercase() == "approved"
            InfoRowM3(
                if (isApproved) "Одобрен" else "Отклонён",
                updatedText
            )
        }
    }
}

/** A label on the left and the status as a coloured chip on the right. */
@Composable
fun InfoRowWithStatus(label: String, value: String, bg: Color, border: Color, fg: Color) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        // RoundedCornerShape(50) is a percentage of the smaller side, so the chip's ends stay
        // fully round at any height.
        Surface(shape = RoundedCornerShape(50), color = bg, border = BorderStroke(1.dp, border)) {
            Text(value, Modifier.padding(horizontal = 10.dp, vertical = 4.dp), color = fg, style = MaterialTheme.typography.labelMedium)
        }
    }
}

/** A label on the left and its value on the right, in bold when [strong]. */
@Composable
fun InfoRowM3(label: String, value: String, strong: Boolean = false) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the label take all width the value does not need, which pushes the value
        // to the right edge.
        Text(label, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = MaterialTheme.colorScheme.onSurface, fontWeight = if (strong) FontWeight.SemiBold else FontWeight.Normal)
    }
}
