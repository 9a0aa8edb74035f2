// Stand-in for the maker's notification library: a small undecorated progress window. Safe from any
// thread: all Swing work is queued on the event queue.
package LiveShowNotificationPackage;

import SwingFramePackage.JOptionDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class LiveShowNotification
{
    // only touched on the event queue
    private JDialog m_JDialog;
    private JLabel m_JLabel_Text;
    private JLabel m_JLabel_ActionText;
    private JProgressBar m_JProgressBar;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public LiveShowNotification(String p_Text, int p_MaxProgress, int p_Progress, boolean p_Show)
    {
        SwingUtilities.invokeLater(() ->
        {
            m_JDialog=new JDialog();
            m_JDialog.setUndecorated(true);
            m_JDialog.setAlwaysOnTop(true);
            ImageIcon o_ImageIcon=JOptionDialog.getTitlePaneIcon();
            if (o_ImageIcon!=null)
            {
                m_JDialog.setIconImage(o_ImageIcon.getImage());
            }
            m_JLabel_Text=new JLabel(p_Text);
            m_JLabel_Text.setFont(m_JLabel_Text.getFont().deriveFont(Font.BOLD));
            m_JLabel_ActionText=new JLabel();
            m_JProgressBar=new JProgressBar(0,p_MaxProgress);
            m_JProgressBar.setValue(p_Progress);
            m_JProgressBar.setPreferredSize(new Dimension(320,m_JProgressBar.getPreferredSize().height));
            JPanel o_JPanel=new JPanel(new GridLayout(0,1,0,6));
            o_JPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                                                                  BorderFactory.createEmptyBorder(10,14,10,14)));
            o_JPanel.add(m_JLabel_Text);
            o_JPanel.add(m_JLabel_ActionText);
            o_JPanel.add(m_JProgressBar);
            m_JDialog.setContentPane(o_JPanel);
            m_JDialog.pack();
            m_JDialog.setLocationRelativeTo(null);
            m_JDialog.setVisible(p_Show);
        });
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setText(String p_Text)
    {
        SwingUtilities.invokeLater(() -> m_JLabel_Text.setText(p_Text));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setActionText(String p_ActionText)
    {
        SwingUtilities.invokeLater(() -> m_JLabel_ActionText.setText(p_ActionText));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setProgress(int p_Progress)
    {
        SwingUtilities.invokeLater(() -> m_JProgressBar.setValue(p_Progress));
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void close()
    {
        SwingUtilities.invokeLater(() -> m_JDialog.dispose());
    }
}
