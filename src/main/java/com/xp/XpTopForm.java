/*
 * Shows a ten-row XP leaderboard panel that asks the server for the top entries and fills its
 * labels when a reply is applied. The constructor builds fixed labels and stores itself in the
 * static INSTANCE, so it holds the most recently built form. requestTop10 resets the status note
 * and sends the request, and applyTopEntries later writes the rows. Back and X both hide this
 * panel and reveal the parent form.
 */
package com.xp;

import java.util.ArrayList;
import java.util.List;

import necesse.engine.network.client.Client;
import necesse.gfx.forms.Form;
import necesse.gfx.forms.components.FormLabel;
import necesse.gfx.forms.components.FormTextButton;
import necesse.gfx.gameFont.FontOptions;

public class XpTopForm extends Form {
  public static XpTopForm INSTANCE;

  private final Client client;
  private final XpGuiForm parent;

  private FormLabel noteLabel;
  private final List<FormLabel> rowLabels = new ArrayList<>();

  public XpTopForm(Client client, XpGuiForm parent) {
    super("xpTopForm", 420, 320);
    this.client = client;
    this.parent = parent;
    INSTANCE = this;

    FontOptions titleFont = new FontOptions(20);
    FontOptions rowFont = new FontOptions(14);

    // Title
    addComponent(new FormLabel("XP Top 10", titleFont, -1, 16, 16));

    // Status note shown above the rows
    noteLabel =
        addComponent(new FormLabel("Loading Top 10 from server...", rowFont, -1, 16, 48));

    // Rows sit 18 pixels apart starting at y=72, so the tenth row is at 234 and the Back button
    // below them lands at 72 + 180 + 16 = 268.
    int startY = 72;
    for (int i = 0; i < 10; i++) {
      FormLabel row = addComponent(new FormLabel("", rowFont, -1, 16, startY + i * 18));
      rowLabels.add(row);
    }

    FormTextButton backBtn =
        addComponent(new FormTextButton("Back", 16, startY + 10 * 18 + 16, 100));
    backBtn.onClicked(
        e -> {
          setHidden(true);
          if (parent != null) parent.setHidden(false);
        });

    // Placed 26 pixels in from the right edge of the 420-wide form, at x=394.
    FormTextButton closeBtn = addComponent(new FormTextButton("X", getWidth() - 26, 6, 20));
    closeBtn.onClicked(
        e -> {
          setHidden(true);
          if (parent != null) parent.setHidden(false);
        });
  }

  public void requestTop10() {
    if (noteLabel != null) {
      noteLabel.setText("Loading Top 10 from server...");
    }
    // The note is reset before the null-client check, so without a client the form just keeps
    // showing the loading text.
    if (client == null) return;
    try {
      client.network.sendPacket(new PacketXpTopRequest(10));
    } catch (Throwable t) {
      System.out.println("[XpMod] Failed to request XP top10: " + t);
    }
  }

  /** Apply top entries (from server) into the form. */
  public void applyTopEntries(List<PacketXpTopResponse.Entry> entries) {
    if (noteLabel != null) {
      if (entries == null || entries.isEmpty()) {
        noteLabel.setText("No XP data received from server.");
      } else {
        noteLabel.setText("XP leaderboard:");
      }
    }

    for (int i = 0; i < rowLabels.size(); i++) {
      FormLabel row = rowLabels.get(i);
      // Rows past the end of the list, or every row when entries is null, are blanked so names
      // from an earlier reply do not linger.
      if (entries == null || i >= entries.size()) {
        row.setText("");
        continue;
      }

      PacketXpTopResponse.Entry e = entries.get(i);
      String rankName = e.rankName;
      if (rankName == null || rankName.isEmpty()) {
        // Fallback if server did not send a rank string
        rankName = XpMod.getRankForXp(e.xp);
      }

      // Row numbers are 1-based, so the first entry shows as "1. name - rank - xp XP".
      row.setText(String.format("%d. %s - %s - %d XP", i + 1, e.name, rankName, e.xp));
    }
  }
}
