-- A school for the school-server stand-in (EscolaServer): run at start with
--   ESCOLA_DADOS=stubs/server/escola-exemplo.sql mvn -q test-compile exec:exec@escola
-- A project XML then names instituicao_codigo ESC1 and projeto_codigo equal to its codigo.
-- Passwords are kept as SHA-1 in hex, as the app compares them; both students' password is 1234.
insert into instituicao (codigo, nome) select 'ESC1', 'Escola Exemplo' where not exists (select 1 from instituicao where codigo = 'ESC1');
insert into descricao (codigo, id_instituicao, nome) select 'aula1', id_instituicao, 'Aula 1' from instituicao i where codigo = 'ESC1' and not exists (select 1 from descricao d where d.codigo = 'aula1');
insert into aluno (codigo, senha, id_instituicao, nome) select 'ana', lower(rawtohex(hash('SHA-1', cast('1234' as varbinary)))), id_instituicao, 'Ana' from instituicao where codigo = 'ESC1' and not exists (select 1 from aluno where codigo = 'ana');
insert into aluno (codigo, senha, id_instituicao, nome) select 'bruno', lower(rawtohex(hash('SHA-1', cast('1234' as varbinary)))), id_instituicao, 'Bruno' from instituicao where codigo = 'ESC1' and not exists (select 1 from aluno where codigo = 'bruno');
