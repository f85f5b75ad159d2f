<%-- MailerTag example: queues one mail from the request parameters to, from, reply, subject and body;
     the SMTP host is the system property mail.smtp.host (default localhost), its port mail.smtp.port. --%>
<%@ page contentType="text/plain; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="/WEB-INF/mailer.tld" prefix="lib" %>
<lib:mailer to='<%= request.getParameter("to") %>' from='<%= request.getParameter("from") %>'
    reply='<%= request.getParameter("reply") %>' subject='<%= request.getParameter("subject") %>'
    host='<%= System.getProperty("mail.smtp.host", "localhost") %>'><%= request.getParameter("body") == null ? "" : request.getParameter("body") %></lib:mailer>
Queued one mail to <%= request.getParameter("to") %>
